package jetbrains.springframework.configuration.runtime;

import java.util.Map;

import jetbrains.charisma.customfields.complex.user.UsersIntegrityService;
import jetbrains.charisma.event.EventImporter;
import jetbrains.charisma.event.IEventIssueListener;
import jetbrains.charisma.persistence.security.InternalPermissionManager;
import jetbrains.charisma.plugins.SuppliedField;
import jetbrains.charisma.service.UserFields;
import jetbrains.youtrack.api.application.RuleEngine;

// Stands in for the host's service registry.
public class ServiceLocator {
  private static final Map<String, Object> BEANS = Map.of("ruleEngine", new RuleEngine(), "eventIssueListener", new IEventIssueListener(), "issueAssignee", new SuppliedField("Assignee"), "issueSubsystem", new SuppliedField("Subsystem"), "userFields", new UserFields(), "bundleFieldIntegrityService", new UsersIntegrityService(), "eventImporter", new EventImporter(), "internalPermissionsManager", new InternalPermissionManager());

  public static Object getBean(String name) {
    return BEANS.get(name);
  }
}
