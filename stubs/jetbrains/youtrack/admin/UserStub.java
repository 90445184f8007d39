package jetbrains.youtrack.admin;

// Stands in for the host's user to import.
public interface UserStub {
  String getLogin();

  String getFullName();

  String getEmail();

  String getJabber();
}
