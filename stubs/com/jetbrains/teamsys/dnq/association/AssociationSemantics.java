package com.jetbrains.teamsys.dnq.association;

import jetbrains.exodus.entitystore.Entity;

// Stands in for the host's link reads.
public class AssociationSemantics {
  public static <T> T getToOne(Entity entity, String link) {
    return (T) entity.get(link);
  }
}
