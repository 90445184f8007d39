package jetbrains.youtrack.core.persistent;

import jetbrains.exodus.entitystore.Entity;

// Stands in for the host's project class.
public class ProjectImpl {
  public long getNextIssueNumber(Entity project) {
    return (Long) project.get("nextIssueNumber");
  }

  public void setNextIssueNumber(long number, Entity project) {
    project.set("nextIssueNumber", number);
  }
}
