package jetbrains.mps.baseLanguage.dates.runtime;

// Stands in for the host's date comparisons.
public enum CompareType {
  NE
}
