package jetbrains.jetpass.pojo.api.authority.profile;

// Stands in for the account service's login rules.
public class LoginUtils {
  public static String fix(String login) {
    return login.trim().replaceAll("\\s+", "_");
  }
}
