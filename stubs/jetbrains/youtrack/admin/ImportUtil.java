package jetbrains.youtrack.admin;

import java.util.List;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.jetpass.pojo.api.authority.profile.LoginUtils;

// Stands in for the host's import of users, links and attachments.
public class ImportUtil {
  public void importUsers(List<UserStub> users) {
    for (UserStub user : users) {
      new Entity("User", "login", LoginUtils.fix(user.getLogin()), "fullName", user.getFullName(), "email", user.getEmail(), "jabber", user.getJabber());
    }
  }

  public void importLinks(List<IssueLinkStub> links) {
    for (IssueLinkStub link : links) {
      new Entity("IssueLink", "type", link.getType(), "source", link.getSource(), "target", link.getTarget());
    }
  }

  public void importAttachment(AttachmentStub stub) {
    new Entity("Attachment", "name", stub.getFile().getName(), "content", stub.getFile().get(), "created", stub.getCreated(), "issue", stub.getIssue(), "author", stub.getAuthor(), "group", stub.getGroup());
  }
}
