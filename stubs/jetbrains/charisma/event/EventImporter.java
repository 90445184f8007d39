package jetbrains.charisma.event;

import jetbrains.exodus.entitystore.Entity;

// Stands in for the host's event history.
public class EventImporter {
  public void importAddEvent(Entity issue, Entity target, Entity author, Long created) {
    new Entity("Event", "issue", issue, "target", target, "author", author, "created", created);
  }
}
