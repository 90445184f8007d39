package jetbrains.mps.internal.collections.runtime;

// Stands in for the host's runtime translator.
public interface ITranslator2<T, R> {
  Iterable<R> translate(T it);
}
