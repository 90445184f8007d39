/*
 * Starts the stubbed server on a free port, with its seeded root user, DEMO project, Assignee and
 * Subsystem fields and link types, then adds issues DEMO-90 and DEMO-91. Each test sends XML by
 * PUT or a multipart body by POST, asserts the status code and the report text, then checks the
 * shared in-memory store. All tests share one store and JUnit fixes no run order, so each test
 * uses its own logins, issue numbers or link directions to stay independent.
 */
package jetbrains.youtrack.restImport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.function.Predicate;

import jetbrains.charisma.main.Server;
import jetbrains.charisma.persistence.user.UserImpl;
import jetbrains.charisma.persistent.IssueImpl;
import jetbrains.exodus.entitystore.Entity;

import org.junit.BeforeClass;
import org.junit.Test;

public class ImportResourceTest {
  /**
   * This multipart body uses boundary "b", the same as post's Content-Type. It has one part named
   * file, with filename notes.txt and content hello. Multipart framing needs the CRLF line ends.
   */
  private static final String FILE = "--b\r\nContent-Disposition: form-data; name=file; filename=notes.txt\r\n\r\nhello\r\n--b--\r\n";
  private static String base;

  @BeforeClass
  public static void start() throws Exception {
    // Port 0 lets the system pick a free port, and getAddress().getPort() reads back the one
    // actually bound.
    base = "http://localhost:" + Server.start(0).getAddress().getPort() + "/rest/import/";
    // Issues for the links and attachments.
    put("DEMO/issues", "<issues>" + issue(90, "") + issue(91, "") + "</issues>", 200);
  }

  @Test
  public void importsUsers() throws Exception {
    // carl has no email, so the request answers 400. alice and bob are still imported, which the
    // fullName check below shows.
    String users = "<list><user login='alice' email='a@x'/><user login='bob' email='b@x'/><user login='carl'/></list>";
    assertTrue(put("users", users, 400).contains("carl\" imported=\"false\"><error fieldName=\"email\""));
    assertEquals("bob", UserImpl.findUser("bob").get("fullName"));
    // Importing alice a second time produces an autocorrect notice rather than a second user.
    assertTrue(put("users", users, 400).contains("value=\"alice autocorrected from alice\""));
  }

  @Test
  public void checksUsers() throws Exception {
    // The first user has no login and fails on it. With test=true nothing is stored, which the
    // null lookup of dan below confirms.
    String report = put("users?test=true", "<list><user email='x'/><user login=' dan ' email='x'/><user login='dan' email='x'/><user login='eve' email='x'/></list>", 400);
    assertTrue(report.contains("<error fieldName=\"login\">") && report.contains("value=\"dan autocorrected from dan\""));
    assertNull(UserImpl.findUser("dan"));
  }

  @Test
  public void importsIssues() throws Exception {
    put("users", "<list><user login='ann' email='x'/><user login='ben' email='x'/></list>", 200);
    // Issue 5 fills a users-bundle field (Assignee ben), an owned field (Subsystem Core, a seeded
    // element), a watcher, a voter and one comment by ben. Issue 7 carries only the required
    // fields.
    String issues = issue(5, field("Assignee", "ben") + field("Subsystem", "Core") + field("watcherName", "ann") + field("voterName", "ann") + "<comment author='ben'/>") + issue(7, "");
    // Report items follow input order: item 5 is written in full before item 7 starts.
    assertTrue(put("DEMO/issues", "<issues>" + issues + "</issues>", 200).contains("\"5\" imported=\"true\"/><item id=\"7\""));
    Entity issue = IssueImpl.findById("DEMO-5");
    Entity ann = UserImpl.findUser("ann");
    assertTrue(issue.getLinks("watchers").contains(ann) && issue.getLinks("voters").contains(ann));
    assertEquals(1, count("IssueComment", it -> it.get("issue") == issue && it.get("author") == UserImpl.findUser("ben")));
    // Without a group name assignees join the developers group, made by the first import.
    assertEquals(1, count("UserGroup", it -> it.get("name").equals("demo-developers") && UserImpl.findUser("ben").getLinks("groups").contains(it)));
  }

  @Test
  public void checksIssues() throws Exception {
    // Fields given after issue()'s defaults replace them. Issue 11 ends with created "soon" and
    // the first issue 12 with reporter "nobody". Issue 12 also names an unknown field Nope and a
    // Subsystem value "No" that is not an element. The second 12 repeats a number in the batch,
    // and <issue/> lacks every required field.
    String issues = "<issues>" + issue(11, field("created", "soon")) + issue(12, field("reporterName", "nobody") + field("Nope", "x") + field("Subsystem", "No")) + issue(12, "") + "<issue/></issues>";
    String report = put("DEMO/issues?test=true", issues, 400);
    assertTrue(report.contains("value=\"soon\">") && report.contains("value=\"nobody\">") && report.contains("<error fieldName=\"Nope\">"));
    assertTrue(report.contains("value=\"No\">") && report.contains("value=\"12\">") && report.contains("<error fieldName=\"summary\">"));
    // In test mode even a valid part of the batch is not stored.
    assertNull(IssueImpl.findById("DEMO-11"));
    // The unknown short name NOPE resolves to no project, so the whole request fails with a
    // general error.
    assertTrue(put("NOPE/issues", issues, 400).endsWith("<importReport generalError=\"Target project does not exist\"/>"));
  }

  @Test
  public void importsLinks() throws Exception {
    // One link of each form joins the same two issues with different types, so their ids differ
    // and both are imported.
    String links = "<list><link typeName='Depend' source='DEMO-90' target='DEMO-91'/><issueLink typeName='Relates' source='DEMO-90' target='DEMO-91'/></list>";
    // issueLink items are reported before link items, whatever their order in the input.
    assertTrue(put("links", links, 200).contains("\"DEMO-90 Relates DEMO-91\" imported=\"true\"/><item id=\"DEMO-90 Depend DEMO-91\""));
    assertEquals(2, count("IssueLink", it -> it.get("source") == IssueImpl.findById("DEMO-90") && it.get("target") == IssueImpl.findById("DEMO-91")));
  }

  @Test
  public void checksLinks() throws Exception {
    // Blocks is not a seeded type and DEMO-99 does not exist. The second link has no typeName and
    // gets only "Field is required". The last two links give the same id in both forms, so the
    // later one is not unique.
    String report = put("links?test=true", "<list><link typeName='Blocks' source='DEMO-90' target='DEMO-99'/><link source='DEMO-90' target='DEMO-91'/><issueLink typeName='Depend' source='DEMO-91' target='DEMO-90'/><link typeName='Depend' source='DEMO-91' target='DEMO-90'/></list>", 400);
    assertTrue(report.contains("value=\"Blocks\">") && report.contains("value=\"DEMO-99\">") && report.contains("<error fieldName=\"typeName\">"));
    assertTrue(report.contains("<error fieldName=\"link\" value=\"DEMO-91 Depend DEMO-90\">"));
    // No other test makes DEMO-91 a link source, so any count above 0 would mean test mode stored
    // something.
    assertEquals(0, count("IssueLink", it -> it.get("source") == IssueImpl.findById("DEMO-91")));
  }

  @Test
  public void importsAttachment() throws Exception {
    // root is the seeded user. Leaving out group adds no error.
    assertTrue(post("DEMO-90/attachment?authorLogin=root", FILE, 200).contains("imported=\"true\""));
    assertEquals(1, count("Attachment", it -> it.get("name").equals("notes.txt") && new String((byte[]) it.get("content")).equals("hello") && it.get("issue") == IssueImpl.findById("DEMO-90")));
  }

  @Test
  public void checksAttachment() throws Exception {
    // Each unknown value shows up in the report with its own text.
    String report = post("DEMO-99/attachment?authorLogin=nobody&group=nogroup&test=true", FILE, 400);
    assertTrue(report.contains("value=\"DEMO-99\">") && report.contains("value=\"nobody\">") && report.contains("value=\"nogroup\">"));
    // A valid request in test mode answers 200 yet stores nothing.
    post("DEMO-91/attachment?test=true", FILE, 200);
    assertEquals(0, count("Attachment", it -> it.get("issue") == IssueImpl.findById("DEMO-91")));
    // A body holding only the closing boundary has no file part, so "file" is reported as
    // required.
    assertTrue(post("DEMO-91/attachment", "--b--\r\n", 400).contains("<error fieldName=\"file\">"));
  }

  private static String issue(int number, String more) {
    // Builds an issue with the four required fields. Anything in more comes after them, so a
    // repeated field name overrides the default.
    return "<issue>" + field("numberInProject", "" + number) + field("summary", "S") + field("created", "1") + field("reporterName", "root") + more + "</issue>";
  }

  private static String field(String name, String value) {
    return "<field name='" + name + "'><value>" + value + "</value></field>";
  }

  /**
   * Scans the whole in-memory store, so the condition must single out the entities a test made.
   */
  private static long count(String type, Predicate<Entity> condition) {
    return Entity.STORE.stream().filter(it -> it.getType().equals(type) && condition.test(it)).count();
  }

  private static String put(String path, String xml, int status) throws Exception {
    return send("PUT", path, "application/xml", xml, status);
  }

  private static String post(String path, String body, int status) throws Exception {
    return send("POST", path, "multipart/form-data; boundary=b", body, status);
  }

  private static String send(String method, String path, String type, String body, int status) throws Exception {
    HttpRequest request = HttpRequest.newBuilder(URI.create(base + path)).header("Content-Type", type).method(method, HttpRequest.BodyPublishers.ofString(body)).build();
    HttpResponse<String> response = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
    // The response body is the assertion message, so a wrong status shows the report.
    assertEquals(response.body(), status, response.statusCode());
    return response.body();
  }
}
