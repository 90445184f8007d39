package jetbrains.youtrack.restImport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import jetbrains.charisma.main.Server;
import jetbrains.charisma.persistence.user.UserImpl;

import org.junit.BeforeClass;
import org.junit.Test;

public class ImportResourceTest {
  private static String base;

  @BeforeClass
  public static void start() throws Exception {
    base = "http://localhost:" + Server.start(0).getAddress().getPort() + "/rest/import/";
  }

  @Test
  public void importsUsers() throws Exception {
    String users = "<list><user login='alice' email='a@x'/><user login='bob' email='b@x'/><user login='carl'/></list>";
    assertTrue(put("users", users, 400).contains("carl\" imported=\"false\"><error fieldName=\"email\""));
    assertEquals("bob", UserImpl.findUser("bob").get("fullName"));
    assertTrue(put("users", users, 400).contains("value=\"alice autocorrected from alice\""));
  }

  @Test
  public void checksUsers() throws Exception {
    String report = put("users?test=true", "<list><user email='x'/><user login=' dan ' email='x'/><user login='dan' email='x'/><user login='eve' email='x'/></list>", 400);
    assertTrue(report.contains("<error fieldName=\"login\">") && report.contains("value=\"dan autocorrected from dan\""));
    assertNull(UserImpl.findUser("dan"));
  }

  private static String put(String path, String xml, int status) throws Exception {
    return send("PUT", path, "application/xml", xml, status);
  }

  private static String send(String method, String path, String type, String body, int status) throws Exception {
    HttpRequest request = HttpRequest.newBuilder(URI.create(base + path)).header("Content-Type", type).method(method, HttpRequest.BodyPublishers.ofString(body)).build();
    HttpResponse<String> response = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
    assertEquals(response.body(), status, response.statusCode());
    return response.body();
  }
}
