package jetbrains.charisma.plugins;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.teamsys.dnq.runtime.queries.QueryOperations;

// Stands in for the host's supplied field.
public class SuppliedField {
  private final String name;

  public SuppliedField(String name) {
    this.name = name;
  }

  public Entity getProjectField(Entity project) {
    return QueryOperations.getFirst(QueryOperations.query(project.getLinks("customFields"), "ProjectCustomField", it -> name.equals(((Entity) it.get("prototype")).get("name"))));
  }
}
