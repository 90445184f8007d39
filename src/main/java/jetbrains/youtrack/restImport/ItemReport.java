/*
 * Collects FieldError entries for one input item while a bean parses it. find and findIssue return
 * their result even after adding an error, so parsing goes on and one report can list all
 * problems. JAXB writes the report as an id attribute, an imported flag and one error element per
 * entry.
 */
package jetbrains.youtrack.restImport;

import com.jetbrains.teamsys.dnq.database.EntityOperations;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlValue;

import jetbrains.charisma.persistent.IssueImpl;
import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.query.PropertyEqual;
import jetbrains.mps.internal.collections.runtime.ListSequence;
import jetbrains.teamsys.dnq.runtime.queries.QueryOperations;

/**
 * Report of one input: its id and the errors that keep it from being imported.
 */
public class ItemReport {
  @XmlAttribute(name = "id")
  private String itemId;
  @XmlElement(name = "error")
  private List<FieldError> errors = ListSequence.fromList(new ArrayList<FieldError>());

  public void setItemId(String itemId) {
    this.itemId = itemId;
  }

  /**
   * JAXB reads this getter as the "imported" attribute. It is true exactly when no error was
   * added.
   */
  @XmlAttribute(name = "imported")
  public boolean isEmpty() {
    return errors.isEmpty();
  }

  public void requireField(String fieldName) {
    addError(fieldName, null, "Field is required");
  }

  public void notUnique(String fieldName, String value) {
    addError(fieldName, value, "Value is not unique");
  }

  public void addError(String fieldName, String value, String message) {
    FieldError error = new FieldError();
    error.fieldName = fieldName;
    error.value = value;
    error.message = message;
    ListSequence.fromList(errors).addElement(error);
  }

  // The entity of the type, in source or all, whose property has the value, or an error.
  public Entity find(String fieldName, String value, Iterable<Entity> source, String type, String property) {
    // A null value skips the query and returns null with no error, which makes a field optional. A
    // required field needs a separate requireField call.
    return found(fieldName, value, (value == null ? null : QueryOperations.getFirst(QueryOperations.query(source, type, new PropertyEqual(property, value)))));
  }

  /**
   * For a null id only "Field is required" is recorded, because found adds nothing when the value
   * is null. An unknown id such as DEMO-99 instead gets "Value is not found" with that id.
   */
  public Entity findIssue(String fieldName, String id) {
    if (id == null) {
      requireField(fieldName);
    }
    return found(fieldName, id, IssueImpl.findById(id));
  }

  private Entity found(String fieldName, String value, Entity entity) {
    if (value != null && EntityOperations.equals(entity, null)) {
      addError(fieldName, value, "Value is not found");
    }
    return entity;
  }

  public static class FieldError {
    @XmlAttribute
    private String fieldName;
    @XmlAttribute
    private String value;
    @XmlValue
    private String message;
  }
}
