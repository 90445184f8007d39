package jetbrains.teamsys.dnq.runtime.queries;

import java.util.List;
import java.util.function.Predicate;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.mps.internal.collections.runtime.Sequence;

// Stands in for the host's queries.
public class QueryOperations {
  // A null source is the whole store.
  public static <T> Iterable<T> query(Iterable<Entity> source, String type, Predicate<Entity> condition) {
    return (Iterable<T>) Sequence.fromIterable((source == null ? Entity.STORE : source)).where(it -> it.getType().equals(type) && (condition == null || condition.test(it)));
  }

  public static boolean isEmpty(Iterable<Entity> entities) {
    return getFirst(entities) == null;
  }

  public static Iterable<Entity> union(Iterable<Entity> a, Iterable<Entity> b) {
    return Sequence.fromIterable(List.of(a, b)).translate(it -> it).distinct();
  }

  public static boolean contains(Iterable<Entity> entities, Entity entity) {
    return Sequence.fromIterable(entities).contains(entity);
  }

  public static Entity getFirst(Iterable<Entity> entities) {
    return Sequence.fromIterable(entities).first();
  }

  public static Iterable<Entity> singleton(Entity entity) {
    return List.of(entity);
  }
}
