/*
 * Binds one issue element through JAXB and resolves it against a project. Field elements land in
 * fields and comment elements in comments. parse copies the field values into a map by name,
 * checks the required fields, parses numbers, resolves users, groups and custom field values, and
 * completes each comment. Every problem goes into the one ItemReport rather than stopping the
 * parse, so the getters may hold nulls for the failed parts. Callers read the getters and the
 * report only after parse.
 */
package jetbrains.youtrack.restImport;

import com.jetbrains.teamsys.dnq.database.EntityOperations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import jetbrains.charisma.customfields.complex.ownedEnum.OwnedFieldBundleImpl;
import jetbrains.charisma.persistence.customfields.ProjectCustomFieldImpl;
import jetbrains.charisma.plugins.SuppliedField;
import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.query.LinkEqual;
import jetbrains.exodus.query.PropertyEqual;
import jetbrains.mps.internal.collections.runtime.ListSequence;
import jetbrains.mps.internal.collections.runtime.MapSequence;
import jetbrains.mps.internal.collections.runtime.Sequence;
import jetbrains.teamsys.dnq.runtime.queries.QueryOperations;
import jetbrains.teamsys.dnq.runtime.util.DnqUtils;
import jetbrains.youtrack.admin.IssueCommentStub;
import jetbrains.youtrack.admin.IssueStub;

// A field that is not predefined is a custom field of the project.
@XmlRootElement(name = "issue")
public class IssueBean implements IssueStub {
  /**
   * These are every name that the getters or the fixed steps of parse read. A name missing from
   * this list would also be looked up as a custom field and get "Field is not found" when the
   * project has no field by that name.
   */
  private static final List<String> PREDEFINED_FIELDS = List.of("numberInProject", "summary", "description", "created", "updated", "updaterName", "resolved", "reporterName", "voterName", "watcherName", "permittedGroup", "markdown", "votes");
  @XmlElement(name = "field")
  private List<Field> fields;
  @XmlElement(name = "comment")
  private List<Comment> comments;
  /**
   * Maps a field name to its values in input order. put replaces, so a name repeated in the input
   * keeps only its last field's values.
   */
  private Map<String, List<String>> values = MapSequence.fromMap(new HashMap<String, List<String>>());
  private ItemReport itemReport = new ItemReport();
  private long numberInProject;
  private Long created;
  private Long updated;
  private Long resolved;
  private int votes;
  private Entity reporter;
  private Entity updater;
  private Entity permittedGroup;
  private List<Entity> voters;
  private List<Entity> watchers;
  /**
   * Maps a project custom field to one lookup result per given value. A value that is not found
   * still takes a slot, and its error is in the report.
   */
  private Map<Entity, List<Object>> customFields = MapSequence.fromMap(new HashMap<Entity, List<Object>>());

  public long getNumberInProject() {
    return numberInProject;
  }

  public String getSummary() {
    return value("summary");
  }

  public String getDescription() {
    return value("description");
  }

  /**
   * Boolean.parseBoolean gives true only for "true" in any letter case, so a missing field or
   * "yes" reads as false.
   */
  public boolean isMarkdown() {
    return Boolean.parseBoolean(value("markdown"));
  }

  public Long getCreated() {
    return created;
  }

  public Long getUpdated() {
    return updated;
  }

  public Entity getUpdater() {
    return updater;
  }

  public Long getResolved() {
    return resolved;
  }

  public Entity getReporter() {
    return reporter;
  }

  public Iterable<Entity> getVoters() {
    return voters;
  }

  public int getVotes() {
    return votes;
  }

  public Iterable<Entity> getWatchers() {
    return watchers;
  }

  public Entity getPermittedGroup() {
    return permittedGroup;
  }

  public Iterable<IssueCommentStub> getComments() {
    // The raw cast lets List<Comment> pass as Iterable<IssueCommentStub>. Every Comment implements
    // that interface.
    return (List) comments;
  }

  public Map<Entity, List<Object>> getCustomFields() {
    return customFields;
  }

  /**
   * Callers share one alreadyParsed set across a batch so numbers repeated in it are caught.
   */
  public void parse(Entity project, Set<String> alreadyParsed) {
    for (Field field : ListSequence.fromList(fields)) {
      MapSequence.fromMap(values).put(field.name, field.values);
    }
    // Each of these four that UserBean.isEmpty rejects gets "Field is required". Parsing goes on,
    // so one issue can report several missing fields.
    for (String name : List.of("numberInProject", "summary", "created", "reporterName")) {
      if (UserBean.isEmpty(value(name))) {
        itemReport.requireField(name);
      }
    }
    String number = value("numberInProject");
    // The raw text is the report id even when it is not a number, so the report names the item as
    // the input did.
    itemReport.setItemId(number);
    // This is null when the text is empty or not numeric. In that case the uniqueness check is
    // skipped and numberInProject stays 0.
    Long parsedNumber = toLong("numberInProject", number);
    if (parsedNumber != null) {
      numberInProject = parsedNumber;
      // Unique in the project and in the batch.
      if (!(QueryOperations.isEmpty(QueryOperations.query(null, "Issue", new LinkEqual("project", project).and(new PropertyEqual("numberInProject", parsedNumber))))) || !(alreadyParsed.add(String.valueOf(numberInProject)))) {
        itemReport.notUnique("numberInProject", number);
      }
    }
    created = toLong("created", value("created"));
    updated = toLong("updated", value("updated"));
    resolved = toLong("resolved", value("resolved"));
    Long parsedVotes = toLong("votes", value("votes"));
    // A missing votes field counts as 0 votes.
    votes = (parsedVotes == null ? 0 : parsedVotes.intValue());
    // These three lookups are optional: a missing name yields null and no error.
    reporter = itemReport.find("reporterName", value("reporterName"), null, "User", "login");
    updater = itemReport.find("updaterName", value("updaterName"), null, "User", "login");
    permittedGroup = itemReport.find("permittedGroup", value("permittedGroup"), null, "UserGroup", "name");
    // There is one lookup per value, so each unknown login gets its own "Value is not found"
    // error.
    voters = findAll("voterName", null, "User", "login");
    watchers = findAll("watcherName", null, "User", "login");

    for (Field field : ListSequence.fromList(fields)) {
      if (!(PREDEFINED_FIELDS.contains(field.name))) {
        Entity projectField = new SuppliedField(field.name).getProjectField(project);
        if (EntityOperations.equals(projectField, null)) {
          // The error carries no value, only the field name.
          itemReport.addError(field.name, null, "Field is not found");
        } else {
          // Values of a users bundle are logins, else element names.
          Entity bundle = ((ProjectCustomFieldImpl) DnqUtils.getPersistentClassInstance(projectField, "ProjectCustomField")).getBundle(projectField);
          // Element names are searched only among this bundle's elements. A name that belongs to
          // another bundle is therefore reported as not found, as "No" is for Subsystem in the
          // test.
          MapSequence.fromMap(customFields).put(projectField, (DnqUtils._instanceOf(bundle, "UsersBundle") ? findAll(field.name, null, "User", "login") : findAll(field.name, ((OwnedFieldBundleImpl) DnqUtils.getPersistentClassInstance(bundle, "OwnedFieldBundle")).getElements(bundle), "OwnedField", "name")));
        }
      }
    }

    // Comment errors go into the issue's report under the same field names the issue uses
    // ("permittedGroup", "created"). A bad comment therefore marks the whole issue as not
    // imported.
    for (Comment comment : ListSequence.fromList(comments)) {
      comment.author = itemReport.find("author", comment.authorLogin, null, "User", "login");
      comment.permittedGroup = itemReport.find("permittedGroup", comment.groupName, null, "UserGroup", "name");
      comment.created = toLong("created", comment.createdValue);
    }
  }

  public ItemReport getItemReport() {
    return itemReport;
  }

  /**
   * The bean is its own IssueStub, so the importer reads the parsed values straight from these
   * getters.
   */
  public IssueStub getIssueStub() {
    return this;
  }

  /**
   * Only the first value of a field counts here; findAll reads all of them.
   */
  private String value(String name) {
    return Sequence.fromIterable(MapSequence.fromMap(values).get(name)).first();
  }

  /**
   * The unchecked cast lets the result be stored as List<Entity> for voters and watchers or as
   * List<Object> for custom fields.
   */
  private <T> List<T> findAll(String name, Iterable<Entity> source, String type, String property) {
    List<T> found = ListSequence.fromList(new ArrayList<T>());
    for (String value : ListSequence.fromList(MapSequence.fromMap(values).get(name))) {
      ListSequence.fromList(found).addElement((T) itemReport.find(name, value, source, type, property));
    }
    return found;
  }

  /**
   * Example: "soon" records "Value is not a number" with value "soon" and returns null.
   * Long.valueOf does not trim, so " 5" fails the same way.
   */
  private Long toLong(String name, String value) {
    try {
      return (UserBean.isEmpty(value) ? null : Long.valueOf(value));
    } catch (NumberFormatException e) {
      itemReport.addError(name, value, "Value is not a number");
      return null;
    }
  }

  /**
   * One field element, for example <field name='summary'><value>S</value></field>. The name is an
   * attribute and each value is its own element.
   */
  public static class Field {
    @XmlAttribute
    private String name;
    @XmlElement(name = "value")
    private List<String> values;
  }

  /**
   * The JAXB attributes hold the raw text. author, created and permittedGroup stay null until
   * IssueBean.parse resolves them.
   */
  public static class Comment implements IssueCommentStub {
    @XmlAttribute(name = "author")
    private String authorLogin;
    @XmlAttribute
    private String text;
    @XmlAttribute(name = "created")
    private String createdValue;
    @XmlAttribute
    private boolean markdown;
    @XmlAttribute(name = "permittedGroup")
    private String groupName;
    private Entity author;
    private Long created;
    private Entity permittedGroup;

    public String getText() {
      return text;
    }

    public Entity getAuthor() {
      return author;
    }

    public Long getCreated() {
      return created;
    }

    public boolean isMarkdown() {
      return markdown;
    }

    public Entity getPermittedGroup() {
      return permittedGroup;
    }
  }
}
