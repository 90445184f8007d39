package jetbrains.youtrack.api.application;

import jetbrains.charisma.event.IEventIssueListener;

// Stands in for the host's workflow rules, an issue listener: none run, so it ignores nothing.
public class RuleEngine extends IEventIssueListener {
}
