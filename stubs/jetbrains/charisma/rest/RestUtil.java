package jetbrains.charisma.rest;

// Stands in for the host's permission cache: there is none, so nothing to wait for.
public class RestUtil {
  public static void waitForPermissionCacheRecalculation() {
  }
}
