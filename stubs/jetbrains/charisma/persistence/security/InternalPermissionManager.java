package jetbrains.charisma.persistence.security;

import jetbrains.exodus.entitystore.Entity;

// Stands in for the host's permissions.
public class InternalPermissionManager {
  public void grantPermissionsToGroup(String roleName, Entity group, Iterable<String> permissions, Iterable<Entity> projects) {
    projects.forEach(group.getLinks(roleName)::add);
  }
}
