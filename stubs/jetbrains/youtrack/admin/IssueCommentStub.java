package jetbrains.youtrack.admin;

import jetbrains.exodus.entitystore.Entity;

// Stands in for the host's issue comment to import.
public interface IssueCommentStub {
  String getText();

  Entity getAuthor();

  Long getCreated();

  boolean isMarkdown();

  Entity getPermittedGroup();
}
