package jetbrains.mps.internal.collections.runtime;

import java.util.Map;

// Stands in for the host's runtime map.
public class MapSequence {
  public static <K, V> Map<K, V> fromMap(Map<K, V> map) {
    return map;
  }
}
