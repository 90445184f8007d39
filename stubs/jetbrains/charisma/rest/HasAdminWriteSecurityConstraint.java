package jetbrains.charisma.rest;

// Stands in for the host's admin check: there is no sign-in, so it passes.
public class HasAdminWriteSecurityConstraint {
  public static void check() {
  }
}
