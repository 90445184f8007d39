package jetbrains.mps.internal.collections.runtime;

import java.util.LinkedHashSet;
import java.util.Set;

// Stands in for the host's runtime set.
public class SetSequence<T> extends LinkedHashSet<T> implements ISetSequence<T> {
  private SetSequence(Set<T> set) {
    super(set);
  }

  /**
   * Copies the set, unlike MPS, which wraps it.
   */
  public static <T> ISetSequence<T> fromSet(Set<T> set) {
    return new SetSequence<T>(set);
  }
}
