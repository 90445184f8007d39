package jetbrains.teamsys.dnq.runtime.util;

import java.util.Map;

import jetbrains.charisma.customfields.complex.ownedEnum.OwnedFieldBundleImpl;
import jetbrains.charisma.persistence.customfields.CustomFieldPrototypeImpl;
import jetbrains.charisma.persistence.customfields.ProjectCustomFieldImpl;
import jetbrains.charisma.persistence.user.UserImpl;
import jetbrains.charisma.persistent.BaseCommentImpl;
import jetbrains.charisma.persistent.IssueImpl;
import jetbrains.exodus.entitystore.Entity;
import jetbrains.youtrack.core.persistent.ProjectImpl;

// Stands in for the host's entity helpers.
public class DnqUtils {
  private static final Map<String, Object> PERSISTENT_CLASSES = Map.of("User", new UserImpl(), "Project", new ProjectImpl(), "Issue", new IssueImpl(), "BaseComment", new BaseCommentImpl(), "ProjectCustomField", new ProjectCustomFieldImpl(), "CustomFieldPrototype", new CustomFieldPrototypeImpl(), "OwnedFieldBundle", new OwnedFieldBundleImpl());

  public static Entity cast(Object entity, String type) {
    return (Entity) entity;
  }

  public static Entity as(Entity entity, String type) {
    return (_instanceOf(entity, type) ? entity : null);
  }

  public static boolean _instanceOf(Entity entity, String type) {
    return entity != null && entity.getType().equals(type);
  }

  public static Object getPersistentClassInstance(Entity entity, String type) {
    return PERSISTENT_CLASSES.get(type);
  }

  public static DnqUtils getCurrentTransientSession() {
    return new DnqUtils();
  }

  // The store keeps each change at once.
  public void flush() {
  }
}
