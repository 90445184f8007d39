package jetbrains.mps.internal.collections.runtime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;

// Stands in for the host's runtime sequence; null is empty.
public class Sequence<T> extends ArrayList<T> {
  public static <T> Sequence<T> fromIterable(Iterable<T> items) {
    Sequence<T> sequence = new Sequence<T>();
    if (items != null) {
      items.forEach(sequence::add);
    }
    return sequence;
  }

  /**
   * Runs at once, unlike MPS, whose sequences are lazy.
   */
  public <R> Sequence<R> translate(ITranslator2<T, R> translator) {
    Sequence<R> result = new Sequence<R>();
    visitAll(it -> result.addAll(fromIterable(translator.translate(it))));
    return result;
  }

  public <R> Sequence<R> select(ISelector<T, R> selector) {
    return translate(it -> Collections.singletonList(selector.select(it)));
  }

  public Sequence<T> where(IWhereFilter<T> filter) {
    return translate(it -> (filter.accept(it) ? Collections.singletonList(it) : null));
  }

  public Sequence<T> distinct() {
    return fromIterable(new LinkedHashSet<T>(this));
  }

  public void visitAll(IVisitor<T> visitor) {
    forEach(visitor::visit);
  }

  public T first() {
    return (isEmpty() ? null : get(0));
  }
}
