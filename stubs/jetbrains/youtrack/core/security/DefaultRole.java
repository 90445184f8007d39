package jetbrains.youtrack.core.security;

import java.util.List;

// Stands in for the host's built-in roles.
public enum DefaultRole {
  DEVELOPER;

  public String getName() {
    return "Developer";
  }

  public List<String> getPermissions() {
    return List.of("UPDATE_ISSUE");
  }
}
