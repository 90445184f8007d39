/*
 * Exposes REST endpoints under /import for loading users, a project's issues, issue links and
 * issue attachments, each run in a transaction. Every endpoint first checks admin write rights,
 * then parses each submitted bean and adds its item report to an ImportReport. Only beans whose
 * item report is empty are passed to ImportUtil or ImportIssuesUtil, and nothing is written when
 * the test query flag is true. The response carries the report, with status 400 when the report is
 * failed and 200 otherwise, so a test run shows the same validation result as a real one.
 */
package jetbrains.youtrack.restImport;

import com.jetbrains.teamsys.dnq.database.EntityOperations;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

import jetbrains.charisma.rest.HasAdminWriteSecurityConstraint;
import jetbrains.charisma.rest.RestUtil;
import jetbrains.exodus.entitystore.Entity;
import jetbrains.mps.internal.collections.runtime.ISetSequence;
import jetbrains.mps.internal.collections.runtime.ListSequence;
import jetbrains.mps.internal.collections.runtime.Sequence;
import jetbrains.mps.internal.collections.runtime.SetSequence;
import jetbrains.mps.webr.rpc.rest.filter.runtime.Transactional;
import jetbrains.mps.webr.rpc.rest.runtime.Resource;
import jetbrains.mps.webr.rpc.rest.runtime.Transformer;
import jetbrains.mps.webr.runtime.requestProcessor.FileUploadRequestProcessor;
import jetbrains.youtrack.admin.ImportUtil;
import jetbrains.youtrack.admin.IssueLinkStub;
import jetbrains.youtrack.admin.IssueStub;
import jetbrains.youtrack.admin.UserStub;

import org.apache.commons.fileupload.disk.DiskFileItem;

@Path("/import")
@Produces({"application/xml;charset=UTF-8", "application/json;charset=UTF-8"})
@Transactional
public class ImportResource implements Resource {
  public ImportResource() {
  }

  @PUT
  @Path("/users")
  @Consumes({"application/xml"})
  public Response put_Users(@QueryParam(value = "test") boolean test, List<UserBean> users) {
    HasAdminWriteSecurityConstraint.check();

    ImportReport importReport = new ImportReport();
    List<UserStub> stubsToAdd = ListSequence.fromList(new ArrayList<UserStub>());
    List<String> loginsToAdd = ListSequence.fromList(new ArrayList<String>());
    // Each user bean is parsed against one login list shared across the whole request. Only users
    // with an empty item report are imported, so one bad user does not stop the others.
    for (UserBean user : ListSequence.fromList(users)) {
      user.parse(loginsToAdd);
      importReport.add(user.getItemReport());
      if (user.getItemReport().isEmpty()) {
        ListSequence.fromList(stubsToAdd).addElement(user);
      }
    }
    if (!(test)) {
      ImportUtil importUtil = new ImportUtil();
      importUtil.importUsers(stubsToAdd);
    }

    // Runs in test mode too, before the response is built.
    RestUtil.waitForPermissionCacheRecalculation();

    Response.ResponseBuilder response = (importReport.isFailed() ? Response.status(Response.Status.BAD_REQUEST) : Response.ok());
    return response.entity(importReport).build();
  }

  @PUT
  @Path("/{project}/issues")
  @Consumes({"application/xml"})
  public Response put_ProjectIssues(@Transformer(value = "projectById") @PathParam(value = "project") Entity project, @QueryParam(value = "assigneeGroup") String assigneeGroup, @QueryParam(value = "test") boolean test, List<IssueBean> issues) {
    HasAdminWriteSecurityConstraint.check();

    ImportReport importReport = new ImportReport();
    // With no project, nothing is parsed and the report carries only a general error, which makes
    // the response a 400.
    if (EntityOperations.equals(project, null)) {
      importReport.setGeneralError("Target project does not exist");
    } else {

      List<IssueStub> issueStubs = ListSequence.fromList(new ArrayList<IssueStub>());
      // One set shared by all issue beans of the request is passed to each parse call.
      ISetSequence<String> alreadyParsed = SetSequence.fromSet(new HashSet<String>());
      for (IssueBean issue : ListSequence.fromList(issues)) {
        issue.parse(project, alreadyParsed);
        importReport.add(issue.getItemReport());
        if (issue.getItemReport().isEmpty()) {
          ListSequence.fromList(issueStubs).addElement(issue.getIssueStub());
        }
      }
      if (!(test)) {
        ImportIssuesUtil importUtil = new ImportIssuesUtil();
        // The assignee group name may be null or empty; the import then derives a default from the
        // project name.
        importUtil.importIssues(project, assigneeGroup, issueStubs);
      }
    }

    RestUtil.waitForPermissionCacheRecalculation();

    Response.ResponseBuilder response = (importReport.isFailed() ? Response.status(Response.Status.BAD_REQUEST) : Response.ok());
    return response.entity(importReport).build();
  }

  @PUT
  @Path("/links")
  @Consumes({"application/xml"})
  public Response put_Links(@QueryParam(value = "test") boolean test, LinksList links) {
    HasAdminWriteSecurityConstraint.check();

    ImportReport importReport = new ImportReport();

    List<IssueLinkStub> issueLinkStubs = ListSequence.fromList(new ArrayList<IssueLinkStub>());
    // Both loops below share one processed set and one stub list, so new-style and old-style links
    // are validated against each other.
    ISetSequence<LinkBean> alreadyProcessed = SetSequence.fromSet(new HashSet<LinkBean>());
    // New-style issueLink elements are processed first, then old-style link elements; both are
    // wrapped in the same LinkBean type.
    for (Link link : ListSequence.fromList(links.getIssueLink())) {
      LinkBean linkBean = new LinkBean(link);
      processLinkBean(importReport, linkBean, issueLinkStubs, alreadyProcessed);
    }
    for (LinkOld link : ListSequence.fromList(links.getLink())) {
      LinkBean linkBean = new LinkBean(link);
      processLinkBean(importReport, linkBean, issueLinkStubs, alreadyProcessed);
    }

    if (!(test)) {
      ImportUtil importUtil = new ImportUtil();
      importUtil.importLinks(issueLinkStubs);
    }

    Response.ResponseBuilder response = (importReport.isFailed() ? Response.status(Response.Status.BAD_REQUEST) : Response.ok());
    return response.entity(importReport).build();
  }

  @POST
  @Path("/{issue}/attachment")
  public Response post_IssueAttachment(@PathParam(value = "issue") String issue, @QueryParam(value = "test") boolean test, @QueryParam(value = "authorLogin") String authorLogin, @QueryParam(value = "group") String group, @QueryParam(value = "created") Long created) {
    HasAdminWriteSecurityConstraint.check();

    ImportReport importReport = new ImportReport();

    AttachmentBean attachmentBean = new AttachmentBean();
    // Only the first uploaded file item of the request is used, taken as a disk-backed item.
    attachmentBean.parse(issue, authorLogin, group, created, (DiskFileItem) Sequence.fromIterable(FileUploadRequestProcessor.getFileItems()).first());
    importReport.add(attachmentBean.getItemReport());

    // Unlike the batch endpoints, the single attachment is imported only when its own report is
    // empty and test is false.
    if (!(test) && attachmentBean.getItemReport().isEmpty()) {
      ImportUtil importUtil = new ImportUtil();
      importUtil.importAttachment(attachmentBean);
    }

    Response.ResponseBuilder response = (importReport.isFailed() ? Response.status(Response.Status.BAD_REQUEST) : Response.ok());
    return response.entity(importReport).build();
  }

  // Parses one link bean against the shared processed set, records its report, and queues it for
  // import only when that report is empty.
  private void processLinkBean(ImportReport importReport, final LinkBean linkBean, final List<IssueLinkStub> issueLinkStubs, final Set<LinkBean> alreadyProcessed) {
    linkBean.parse(alreadyProcessed);
    importReport.add(linkBean.getItemReport());
    if (linkBean.getItemReport().isEmpty()) {
      ListSequence.fromList(issueLinkStubs).addElement(linkBean);
    }
  }
}
