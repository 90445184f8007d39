package jetbrains.exodus.query;

import java.util.Objects;
import java.util.function.Predicate;

import jetbrains.exodus.entitystore.Entity;

// Stands in for the host's property condition.
public class PropertyEqual implements Predicate<Entity> {
  private final String name;
  private final Object value;

  public PropertyEqual(String name, Object value) {
    this.name = name;
    this.value = value;
  }

  public boolean test(Entity entity) {
    return Objects.equals(entity.get(name), value);
  }
}
