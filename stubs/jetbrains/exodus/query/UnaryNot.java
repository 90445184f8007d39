package jetbrains.exodus.query;

import java.util.function.Predicate;

import jetbrains.exodus.entitystore.Entity;

// Stands in for the host's negated condition.
public class UnaryNot implements Predicate<Entity> {
  private final Predicate<Entity> condition;

  public UnaryNot(Predicate<Entity> condition) {
    this.condition = condition;
  }

  public boolean test(Entity entity) {
    return !(condition.test(entity));
  }
}
