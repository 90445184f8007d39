package jetbrains.youtrack.admin;

import jetbrains.exodus.entitystore.Entity;

// Stands in for the host's issue link to import.
public interface IssueLinkStub {
  Entity getType();

  Entity getSource();

  Entity getTarget();
}
