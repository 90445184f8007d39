package jetbrains.charisma.persistence.customfields;

import jetbrains.exodus.entitystore.Entity;

// Stands in for the host's project field class.
public class ProjectCustomFieldImpl {
  public Entity getBundle(Entity field) {
    return (Entity) field.get("bundle");
  }
}
