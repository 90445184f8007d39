package jetbrains.mps.internal.collections.runtime;

import java.util.Set;

// Stands in for the host's runtime set.
public interface ISetSequence<T> extends Set<T> {
}
