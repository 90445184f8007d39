package jetbrains.youtrack.restImport;

// The issueLink form of an issue's export.
public class Link extends LinkOld {
}
