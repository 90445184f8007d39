package jetbrains.mps.internal.collections.runtime;

// Stands in for the host's runtime selector.
public interface ISelector<T, R> {
  R select(T it);
}
