package jetbrains.exodus.entitystore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

// Stands in for the host's entity, in one in-memory store; values come as name, value.
public class Entity {
  public static final List<Entity> STORE = new ArrayList<Entity>();
  private final String type;
  private final Map<String, Object> values = new HashMap<String, Object>();

  public Entity(String type, Object... values) {
    this.type = type;
    for (int i = 0; i < values.length; i += 2) {
      set((String) values[i], values[i + 1]);
    }
    // Unlike Xodus, where transactions create and save entities, this only adds it to STORE.
    STORE.add(this);
  }

  public String getType() {
    return type;
  }

  public Object get(String name) {
    return values.get(name);
  }

  public void set(String name, Object value) {
    values.put(name, value);
  }

  public Set<Entity> getLinks(String name) {
    return (Set<Entity>) values.computeIfAbsent(name, k -> new LinkedHashSet<Entity>());
  }
}
