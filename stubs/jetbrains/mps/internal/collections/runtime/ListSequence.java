package jetbrains.mps.internal.collections.runtime;

import java.util.List;

// Stands in for the host's runtime list: one made here serves as it is, another is copied.
public class ListSequence<T> extends Sequence<T> {
  /**
   * Copies a plain list, unlike MPS, which wraps it.
   */
  public static <T> ListSequence<T> fromList(List<T> list) {
    if (list instanceof ListSequence) {
      return (ListSequence<T>) list;
    }
    ListSequence<T> sequence = new ListSequence<T>();
    sequence.addAll(fromIterable(list));
    return sequence;
  }

  public void addElement(T element) {
    add(element);
  }

  public boolean isNotEmpty() {
    return !(isEmpty());
  }
}
