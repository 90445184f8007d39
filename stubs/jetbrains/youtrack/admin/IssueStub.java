package jetbrains.youtrack.admin;

import java.util.List;
import java.util.Map;

import jetbrains.exodus.entitystore.Entity;

// Stands in for the host's issue to import.
public interface IssueStub {
  long getNumberInProject();

  String getSummary();

  String getDescription();

  boolean isMarkdown();

  Long getCreated();

  Long getUpdated();

  Entity getUpdater();

  Long getResolved();

  Entity getReporter();

  Iterable<Entity> getVoters();

  int getVotes();

  Iterable<Entity> getWatchers();

  Entity getPermittedGroup();

  Iterable<IssueCommentStub> getComments();

  Map<Entity, List<Object>> getCustomFields();
}
