package jetbrains.youtrack.textindex;

// Stands in for the host's text index: there is none, so it does nothing.
public class TextIndexOperationsCompat {
  public static TextIndexOperationsCompat getTextIndexManager() {
    return new TextIndexOperationsCompat();
  }

  public boolean isSuspended() {
    return false;
  }

  public void suspendIndexing() {
  }

  public void resumeIndexing() {
  }
}
