package jetbrains.charisma.customfields.complex.user;

import java.util.Collections;
import java.util.Set;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.teamsys.dnq.runtime.queries.QueryOperations;

// Stands in for the host's users bundle upkeep.
public class UsersIntegrityService {
  public void denormalizeUsers(Entity bundle) {
    Set<Entity> users = bundle.getLinks("users");
    users.clear();
    QueryOperations.<Entity>query(null, "User", user -> !(Collections.disjoint(user.getLinks("groups"), bundle.getLinks("groups")))).forEach(users::add);
  }
}
