package jetbrains.youtrack.core.persistent;

// Stands in for the host's issue folder class.
public class IssueFolderImpl {
  public static String getNullName() {
    return "";
  }
}
