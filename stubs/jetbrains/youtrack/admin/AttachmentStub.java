package jetbrains.youtrack.admin;

import jetbrains.exodus.entitystore.Entity;

import org.apache.commons.fileupload.disk.DiskFileItem;

// Stands in for the host's attachment to import.
public interface AttachmentStub {
  Entity getIssue();

  Entity getAuthor();

  Entity getGroup();

  Long getCreated();

  DiskFileItem getFile();
}
