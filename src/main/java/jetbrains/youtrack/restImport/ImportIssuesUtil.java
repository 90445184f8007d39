/*
 * Writes a batch of already-validated issue stubs into one project as persistent issues. It first
 * widens the project's assignees: users named in the stubs' assignee values, plus owners of
 * subsystem elements, who are not yet project assignees join an assignee group that
 * getAssigneeGroup finds or creates and attaches to the assignee bundle. Each stub then becomes an
 * issue with its number, text, dates, voters, watchers, visibility, comments and custom field
 * values, and an add event is recorded for the issue and for each comment. During the whole
 * import, text indexing is suspended unless it already was, and the rule engine and event listener
 * ignore the current thread; finally blocks undo both even when the import throws.
 */
package jetbrains.youtrack.restImport;

import com.jetbrains.teamsys.dnq.association.AssociationSemantics;
import com.jetbrains.teamsys.dnq.association.DirectedAssociationSemantics;
import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics;
import com.jetbrains.teamsys.dnq.association.UndirectedAssociationSemantics;
import com.jetbrains.teamsys.dnq.database.EntityOperations;

import jetbrains.charisma.customfields.complex.ownedEnum.OwnedFieldBundleImpl;
import jetbrains.charisma.customfields.complex.user.UsersIntegrityService;
import jetbrains.charisma.event.EventImporter;
import jetbrains.charisma.event.IEventIssueListener;
import jetbrains.charisma.persistence.customfields.CustomFieldPrototypeImpl;
import jetbrains.charisma.persistence.customfields.ProjectCustomFieldImpl;
import jetbrains.charisma.persistence.security.InternalPermissionManager;
import jetbrains.charisma.persistence.security.UserGroupImpl;
import jetbrains.charisma.persistence.user.UserImpl;
import jetbrains.charisma.persistent.BaseCommentImpl;
import jetbrains.charisma.persistent.IssueCommentImpl;
import jetbrains.charisma.persistent.IssueImpl;
import jetbrains.charisma.plugins.SuppliedField;
import jetbrains.charisma.service.UserFields;
import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.query.LinkEqual;
import jetbrains.exodus.query.PropertyEqual;
import jetbrains.exodus.query.UnaryNot;
import jetbrains.mps.baseLanguage.dates.runtime.CompareType;
import jetbrains.mps.baseLanguage.dates.runtime.DateTimeOperations;
import jetbrains.mps.internal.collections.runtime.ISelector;
import jetbrains.mps.internal.collections.runtime.ITranslator2;
import jetbrains.mps.internal.collections.runtime.IVisitor;
import jetbrains.mps.internal.collections.runtime.IWhereFilter;
import jetbrains.mps.internal.collections.runtime.MapSequence;
import jetbrains.mps.internal.collections.runtime.Sequence;
import jetbrains.mps.internal.collections.runtime.SetSequence;
import jetbrains.springframework.configuration.runtime.ServiceLocator;
import jetbrains.teamsys.dnq.runtime.queries.QueryOperations;
import jetbrains.teamsys.dnq.runtime.util.DnqUtils;
import jetbrains.youtrack.admin.IssueCommentStub;
import jetbrains.youtrack.admin.IssueStub;
import jetbrains.youtrack.api.application.RuleEngine;
import jetbrains.youtrack.core.persistent.IssueFolderImpl;
import jetbrains.youtrack.core.persistent.ProjectImpl;
import jetbrains.youtrack.core.security.DefaultRole;
import jetbrains.youtrack.textindex.TextIndexOperationsCompat;

import org.joda.time.DateTimeFieldType;

public class ImportIssuesUtil {
  public ImportIssuesUtil() {
  }

  /**
   * Expects stubs whose custom field map is keyed by project custom fields of this project; values
   * for the assignee field must be castable to User.
   */
  public void importIssues(final Entity project, String assigneeGroupName, final Iterable<IssueStub> issues) {
    // Remembers whether this call did the suspending, so the outer finally resumes indexing only
    // in that case and leaves an index suspended by a caller as it was.
    boolean shouldSuspendIndex = !(TextIndexOperationsCompat.getTextIndexManager().isSuspended());
    if (shouldSuspendIndex) {
      TextIndexOperationsCompat.getTextIndexManager().suspendIndexing();
    }
    try {
      RuleEngine ruleEngine = (RuleEngine) ServiceLocator.getBean("ruleEngine");
      // Both ignore registrations are undone in the inner finally, so they stay in force for every
      // write below, including the final flush.
      ruleEngine.addIgnoreThread();

      IEventIssueListener eventIssueListener = (IEventIssueListener) ServiceLocator.getBean("eventIssueListener");
      eventIssueListener.addIgnoreThread();

      try {
        // assignees
        final Entity assigneeField = ((SuppliedField) ServiceLocator.getBean("issueAssignee")).getProjectField(project);
        // The whole assignee step is skipped when the project has no assignee field; issues are
        // still created.
        if (!(EntityOperations.equals(assigneeField, null))) {
          Iterable<Entity> projectAssignees = ((UserFields) ServiceLocator.getBean("userFields")).getAssignees(project);
          // Flattens every stub's value collection for the assignee field into one sequence, so a
          // user named in three stubs appears three times until the distinct step below.
          Iterable<Entity> newAssignees = Sequence.fromIterable(issues).translate(new ITranslator2<IssueStub, Object>() {
            public Iterable<Object> translate(IssueStub it) {
              return (Iterable<Object>) MapSequence.fromMap(it.getCustomFields()).get(assigneeField);
            }
          }).select(new ISelector<Object, Entity>() {
            public Entity select(Object it) {
              return DnqUtils.cast(it, "User");
            }
          });

          Entity subsystem = ((SuppliedField) ServiceLocator.getBean("issueSubsystem")).getProjectField(project);
          if (!(EntityOperations.equals(subsystem, null))) {
            // Takes the subsystem field's bundle as an owned-field bundle, keeps only elements
            // whose owner link is set, and maps each one to its owner user.
            Iterable<Entity> subsystemOwners = Sequence.fromIterable(QueryOperations.<Entity>query(((OwnedFieldBundleImpl) DnqUtils.getPersistentClassInstance(DnqUtils.as(((ProjectCustomFieldImpl) DnqUtils.getPersistentClassInstance(subsystem, "ProjectCustomField")).getBundle(subsystem), "OwnedFieldBundle"), "OwnedFieldBundle")).getElements(DnqUtils.as(((ProjectCustomFieldImpl) DnqUtils.getPersistentClassInstance(subsystem, "ProjectCustomField")).getBundle(subsystem), "OwnedFieldBundle")), "OwnedField", new UnaryNot(new LinkEqual("owner", null)))).select(new ISelector<Entity, Entity>() {
              public Entity select(Entity it) {
                return AssociationSemantics.<Entity>getToOne(it, "owner");
              }
            });

            if (!(QueryOperations.isEmpty(subsystemOwners))) {
              newAssignees = QueryOperations.union(newAssignees, subsystemOwners);
            }
          }

          // Removes duplicates and anyone already a project assignee. For example, stub assignees
          // {a, b, a} plus subsystem owner c, with b already an assignee, leave {a, c}.
          newAssignees = Sequence.fromIterable(newAssignees).distinct().where(new IWhereFilter<Entity>() {
            public boolean accept(Entity it) {
              return !(QueryOperations.contains(projectAssignees, it));
            }
          });
          // The assignee group is looked up or created only when at least one new assignee
          // remains.
          if (!(QueryOperations.isEmpty(newAssignees))) {
            final Entity assigneeGroup = this.getAssigneeGroup(project, assigneeGroupName);
            Sequence.fromIterable(newAssignees).visitAll(new IVisitor<Entity>() {
              public void visit(Entity it) {
                ((UserImpl) DnqUtils.getPersistentClassInstance(it, "User")).addGroup(assigneeGroup, it);
              }
            });
            // The users bundle is denormalized again after the group memberships change.
            Entity bundle = DnqUtils.as(((ProjectCustomFieldImpl) DnqUtils.getPersistentClassInstance(assigneeField, "ProjectCustomField")).getBundle(assigneeField), "UsersBundle");
            ((UsersIntegrityService) ServiceLocator.getBean("bundleFieldIntegrityService")).denormalizeUsers(bundle);
          }
        }

        // create issues
        for (IssueStub issueStub : Sequence.fromIterable(issues)) {
          // The reporter and project are fixed at construction; everything else is copied from the
          // stub below.
          Entity newIssue = IssueImpl.constructor(issueStub.getReporter(), project);
          // Keeps the stub's own number instead of taking the next free one. The project counter
          // is raised to the stub number when that number is larger: with the counter at 10, a
          // stub numbered 15 sets it to 15.
          PrimitiveAssociationSemantics.set(newIssue, "numberInProject", Long.valueOf(issueStub.getNumberInProject()), Long.class);
          if (issueStub.getNumberInProject() > ((ProjectImpl) DnqUtils.getPersistentClassInstance(project, "Project")).getNextIssueNumber(project)) {
            ((ProjectImpl) DnqUtils.getPersistentClassInstance(project, "Project")).setNextIssueNumber(issueStub.getNumberInProject(), project);
          }
          PrimitiveAssociationSemantics.set(newIssue, "summary", issueStub.getSummary(), String.class);
          // The description is stored as a blob with its newlines fixed rather than as a plain
          // string property.
          PrimitiveAssociationSemantics.setBlobWithFixedNewlines(newIssue, "description", issueStub.getDescription());
          PrimitiveAssociationSemantics.set(newIssue, "usesMarkdown", issueStub.isMarkdown(), Boolean.class);
          PrimitiveAssociationSemantics.set(newIssue, "created", issueStub.getCreated());
          // The "never" date serves as the stub's marker for having no update time, compared at
          // millisecond precision; in that case the creation time is used as the updated time.
          PrimitiveAssociationSemantics.set(newIssue, "updated", DateTimeOperations.compare(issueStub.getUpdated(), CompareType.NE, DateTimeOperations.never(), DateTimeFieldType.millisOfSecond()) ? issueStub.getUpdated() : issueStub.getCreated());
          // With no updater on the stub, the reporter is recorded as the last updater.
          DirectedAssociationSemantics.setToOne(newIssue, "updatedBy", !(EntityOperations.equals(issueStub.getUpdater(), null)) ? issueStub.getUpdater() : issueStub.getReporter());
          PrimitiveAssociationSemantics.set(newIssue, "resolved", issueStub.getResolved());

          // Each voter is linked in both directions through voters and votedIssues. The stored
          // vote count is then taken from the stub, not counted from these links.
          Sequence.fromIterable(issueStub.getVoters()).visitAll(new IVisitor<Entity>() {
            public void visit(Entity voter) {
              UndirectedAssociationSemantics.createManyToMany(newIssue, "voters", "votedIssues", voter);
            }
          });
          PrimitiveAssociationSemantics.set(newIssue, "votes", Integer.valueOf(issueStub.getVotes()), Integer.class);

          // Watchers go through the issue's watch method rather than a direct link set.
          for (Entity user : Sequence.fromIterable(issueStub.getWatchers())) {
            ((IssueImpl) DnqUtils.getPersistentClassInstance(newIssue, "Issue")).watch(user, newIssue);
          }
          ((IssueImpl) DnqUtils.getPersistentClassInstance(newIssue, "Issue")).setPermittedGroup(issueStub.getPermittedGroup(), newIssue);

          // add event for issue
          ((EventImporter) ServiceLocator.getBean("eventImporter")).importAddEvent(newIssue, newIssue, AssociationSemantics.<Entity>getToOne(newIssue, "reporter"), (Long) PrimitiveAssociationSemantics.get(newIssue, "created", null));

          // import all comments
          for (IssueCommentStub commentStub : Sequence.fromIterable(issueStub.getComments())) {
            Entity comment = IssueCommentImpl.constructor(commentStub.getText(), commentStub.getAuthor(), newIssue);
            PrimitiveAssociationSemantics.set(comment, "created", commentStub.getCreated());
            PrimitiveAssociationSemantics.set(comment, "usesMarkdown", commentStub.isMarkdown(), Boolean.class);
            ((BaseCommentImpl) DnqUtils.getPersistentClassInstance(comment, "BaseComment")).setPermittedGroup(commentStub.getPermittedGroup(), comment);

            // add event for comment
            ((EventImporter) ServiceLocator.getBean("eventImporter")).importAddEvent(newIssue, comment, AssociationSemantics.<Entity>getToOne(comment, "author"), (Long) PrimitiveAssociationSemantics.get(comment, "created", null));
          }

          // import custom fields
          for (Entity customField : SetSequence.fromSet(MapSequence.fromMap(issueStub.getCustomFields()).keySet())) {
            // Each key is a project custom field; its values are written through the field's
            // prototype, which decides how the raw objects are stored.
            Iterable<Object> values = (Iterable<Object>) MapSequence.fromMap(issueStub.getCustomFields()).get(customField);
            ((CustomFieldPrototypeImpl) DnqUtils.getPersistentClassInstance(AssociationSemantics.<Entity>getToOne(customField, "prototype"), "CustomFieldPrototype")).setValues(newIssue, values, AssociationSemantics.<Entity>getToOne(customField, "prototype"));
          }
        }
        // One flush after all issues writes the whole batch while the threads are still ignored
        // and indexing is still suspended.
        DnqUtils.getCurrentTransientSession().flush();
      } finally {
        // Unregisters the thread in the reverse order of registration.
        eventIssueListener.removeIgnoreThread();
        ruleEngine.removeIgnoreThread();
      }
    } finally {
      if (shouldSuspendIndex) {
        TextIndexOperationsCompat.getTextIndexManager().resumeIndexing();
      }
    }
  }

  /**
   * Returns the group that new assignees join. It is created with developer permissions on this
   * project when no group of that name exists, and it is linked to the assignee users bundle.
   */
  private Entity getAssigneeGroup(Entity project, String assigneeGroupName) {
    if (assigneeGroupName == null || assigneeGroupName.length() == 0) {
      // A null or empty name falls back to the lower-cased project name plus "-developers", so
      // project "Core" gives "core-developers".
      assigneeGroupName = ((String) PrimitiveAssociationSemantics.get(project, "name", String.class, IssueFolderImpl.getNullName())).toLowerCase() + "-developers";
    }

    // Only an exact name match is reused. An existing group keeps its permissions as they are,
    // with no developer role granted here.
    Entity userGroup = QueryOperations.getFirst(QueryOperations.query(null, "UserGroup", new PropertyEqual("name", assigneeGroupName)));
    if (EntityOperations.equals(userGroup, null)) {
      // A new group gets the description "<project name> assignees" and the developer role's
      // permissions, scoped to this single project.
      userGroup = UserGroupImpl.constructor(assigneeGroupName);
      PrimitiveAssociationSemantics.set(userGroup, "description", (String) PrimitiveAssociationSemantics.get(project, "name", String.class, IssueFolderImpl.getNullName()) + " assignees", String.class);
      DefaultRole role = DefaultRole.DEVELOPER;
      ((InternalPermissionManager) ServiceLocator.getBean("internalPermissionsManager")).grantPermissionsToGroup(role.getName(), userGroup, role.getPermissions(), QueryOperations.singleton(project));
    }
    final Entity bundle = ((ProjectCustomFieldImpl) DnqUtils.getPersistentClassInstance(((SuppliedField) ServiceLocator.getBean("issueAssignee")).getProjectField(project), "ProjectCustomField")).getBundle(((SuppliedField) ServiceLocator.getBean("issueAssignee")).getProjectField(project));
    // Runs for found and created groups alike; the group is added to the bundle's groups only when
    // the assignee bundle is a users bundle.
    if (DnqUtils._instanceOf(bundle, "UsersBundle")) {
      DirectedAssociationSemantics.createToMany(DnqUtils.cast(bundle, "UsersBundle"), "groups", userGroup);
    }
    return userGroup;
  }
}
