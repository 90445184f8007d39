package com.jetbrains.teamsys.dnq.association;

import jetbrains.exodus.entitystore.Entity;

// Stands in for the host's one-way link writes.
public class DirectedAssociationSemantics {
  public static void setToOne(Entity entity, String link, Entity target) {
    entity.set(link, target);
  }

  public static void createToMany(Entity entity, String link, Entity target) {
    entity.getLinks(link).add(target);
  }
}
