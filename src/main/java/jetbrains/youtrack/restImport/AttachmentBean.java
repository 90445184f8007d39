/*
 * Turns an attachment request into entities for the importer. parse resolves the issue id, author
 * login and group name through one ItemReport, which files each failed lookup and a missing file
 * as errors under the issue id. The getters return null until parse has run.
 */
package jetbrains.youtrack.restImport;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.youtrack.admin.AttachmentStub;

import org.apache.commons.fileupload.disk.DiskFileItem;

// An uploaded file with the issue, optional author and group, and time that the request names.
public class AttachmentBean implements AttachmentStub {
  private ItemReport itemReport = new ItemReport();
  private Entity issue;
  private Entity author;
  private Entity group;
  private Long created;
  private DiskFileItem file;

  public Entity getIssue() {
    return issue;
  }

  public Entity getAuthor() {
    return author;
  }

  public Entity getGroup() {
    return group;
  }

  public Long getCreated() {
    return created;
  }

  public DiskFileItem getFile() {
    return file;
  }

  public void parse(String issueId, String authorLogin, String groupName, Long created, DiskFileItem file) {
    itemReport.setItemId(issueId);
    issue = itemReport.findIssue("issue", issueId);
    // A null login or group name gives null with no error, since find reports only values that
    // were given but not matched.
    author = itemReport.find("authorLogin", authorLogin, null, "User", "login");
    group = itemReport.find("group", groupName, null, "UserGroup", "name");
    this.created = created;
    this.file = file;
    if (file == null) {
      itemReport.requireField("file");
    }
  }

  public ItemReport getItemReport() {
    return itemReport;
  }
}
