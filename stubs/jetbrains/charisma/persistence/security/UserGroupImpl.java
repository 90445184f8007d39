package jetbrains.charisma.persistence.security;

import jetbrains.exodus.entitystore.Entity;

// Stands in for the host's user group class.
public class UserGroupImpl {
  public static Entity constructor(String name) {
    return new Entity("UserGroup", "name", name);
  }
}
