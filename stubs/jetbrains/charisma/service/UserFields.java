package jetbrains.charisma.service;

import jetbrains.charisma.plugins.SuppliedField;
import jetbrains.exodus.entitystore.Entity;
import jetbrains.springframework.configuration.runtime.ServiceLocator;

// Stands in for the host's user fields.
public class UserFields {
  public Iterable<Entity> getAssignees(Entity project) {
    Entity field = ((SuppliedField) ServiceLocator.getBean("issueAssignee")).getProjectField(project);
    return ((Entity) field.get("bundle")).getLinks("users");
  }
}
