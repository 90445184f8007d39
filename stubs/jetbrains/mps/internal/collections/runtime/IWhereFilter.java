package jetbrains.mps.internal.collections.runtime;

// Stands in for the host's runtime filter.
public interface IWhereFilter<T> {
  boolean accept(T it);
}
