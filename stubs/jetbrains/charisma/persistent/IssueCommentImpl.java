package jetbrains.charisma.persistent;

import jetbrains.exodus.entitystore.Entity;

// Stands in for the host's issue comment class.
public class IssueCommentImpl extends BaseCommentImpl {
  public static Entity constructor(String text, Entity author, Entity issue) {
    return new Entity("IssueComment", "text", text, "author", author, "issue", issue);
  }
}
