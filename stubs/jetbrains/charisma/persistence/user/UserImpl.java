package jetbrains.charisma.persistence.user;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.query.PropertyEqual;
import jetbrains.teamsys.dnq.runtime.queries.QueryOperations;

// Stands in for the host's user class.
public class UserImpl {
  public static Entity findUser(String login) {
    return QueryOperations.getFirst(QueryOperations.query(null, "User", new PropertyEqual("login", login)));
  }

  public void addGroup(Entity group, Entity user) {
    user.getLinks("groups").add(group);
  }
}
