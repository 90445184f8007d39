package jetbrains.charisma.persistent;

import jetbrains.exodus.entitystore.Entity;

// Stands in for the host's comment class.
public class BaseCommentImpl {
  public void setPermittedGroup(Entity group, Entity entity) {
    entity.set("permittedGroup", group);
  }
}
