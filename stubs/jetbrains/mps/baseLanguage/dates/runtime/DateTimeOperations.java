package jetbrains.mps.baseLanguage.dates.runtime;

import java.util.Objects;

import org.joda.time.DateTimeFieldType;

// Stands in for the host's date operations; "never" is null.
public class DateTimeOperations {
  public static Long never() {
    return null;
  }

  // Milliseconds are the finest precision there is.
  public static boolean compare(Long a, CompareType type, Long b, DateTimeFieldType precision) {
    return type == CompareType.NE && !(Objects.equals(a, b));
  }
}
