package com.jetbrains.teamsys.dnq.database;

import java.util.Objects;

// Stands in for the host's entity comparison.
public class EntityOperations {
  public static boolean equals(Object a, Object b) {
    return Objects.equals(a, b);
  }
}
