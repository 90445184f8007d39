package com.jetbrains.teamsys.dnq.association;

import jetbrains.exodus.entitystore.Entity;

// Stands in for the host's property reads and writes.
public class PrimitiveAssociationSemantics {
  public static void set(Entity entity, String property, Object value) {
    entity.set(property, value);
  }

  public static void set(Entity entity, String property, Object value, Class<?> type) {
    entity.set(property, value);
  }

  public static Object get(Entity entity, String property, Object nullValue) {
    Object value = entity.get(property);
    return (value == null ? nullValue : value);
  }

  public static Object get(Entity entity, String property, Class<?> type, Object nullValue) {
    return get(entity, property, nullValue);
  }

  public static void setBlobWithFixedNewlines(Entity entity, String property, String text) {
    entity.set(property, (text == null ? null : text.replace("\r\n", "\n")));
  }
}
