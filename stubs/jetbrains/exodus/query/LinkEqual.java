package jetbrains.exodus.query;

import jetbrains.exodus.entitystore.Entity;

// Stands in for the host's link condition; links sit beside properties.
public class LinkEqual extends PropertyEqual {
  public LinkEqual(String name, Entity target) {
    super(name, target);
  }
}
