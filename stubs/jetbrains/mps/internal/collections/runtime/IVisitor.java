package jetbrains.mps.internal.collections.runtime;

// Stands in for the host's runtime visitor.
public interface IVisitor<T> {
  void visit(T it);
}
