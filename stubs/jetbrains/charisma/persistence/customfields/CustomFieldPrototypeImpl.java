package jetbrains.charisma.persistence.customfields;

import jetbrains.exodus.entitystore.Entity;

// Stands in for the host's custom field class.
public class CustomFieldPrototypeImpl {
  public void setValues(Entity issue, Iterable<Object> values, Entity prototype) {
    issue.set((String) prototype.get("name"), values);
  }
}
