package com.jetbrains.teamsys.dnq.association;

import jetbrains.exodus.entitystore.Entity;

// Stands in for the host's two-way link writes.
public class UndirectedAssociationSemantics {
  public static void createManyToMany(Entity entity, String link, String oppositeLink, Entity target) {
    entity.getLinks(link).add(target);
    target.getLinks(oppositeLink).add(entity);
  }
}
