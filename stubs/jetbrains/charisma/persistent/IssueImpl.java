package jetbrains.charisma.persistent;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.teamsys.dnq.runtime.queries.QueryOperations;

// Stands in for the host's issue class.
public class IssueImpl extends BaseCommentImpl {
  public static Entity constructor(Entity reporter, Entity project) {
    return new Entity("Issue", "reporter", reporter, "project", project);
  }

  // An id such as DEMO-5.
  public static Entity findById(String id) {
    return QueryOperations.getFirst(QueryOperations.query(null, "Issue", it -> (((Entity) it.get("project")).get("shortName") + "-" + it.get("numberInProject")).equals(id)));
  }

  public void watch(Entity user, Entity issue) {
    issue.getLinks("watchers").add(user);
  }
}
