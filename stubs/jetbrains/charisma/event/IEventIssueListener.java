package jetbrains.charisma.event;

// Stands in for the host's issue events: none go out, so it ignores nothing.
public class IEventIssueListener {
  public void addIgnoreThread() {
  }

  public void removeIgnoreThread() {
  }
}
