package jetbrains.charisma.main;

import com.sun.net.httpserver.HttpServer;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.net.URI;
import java.util.List;
import java.util.Set;

import javax.ws.rs.ext.ParamConverter;
import javax.ws.rs.ext.ParamConverterProvider;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.query.PropertyEqual;
import jetbrains.mps.webr.runtime.requestProcessor.FileUploadRequestProcessor;
import jetbrains.teamsys.dnq.runtime.queries.QueryOperations;
import jetbrains.youtrack.restImport.ImportResource;

import org.glassfish.jersey.jdkhttp.JdkHttpServerFactory;
import org.glassfish.jersey.moxy.json.MoxyJsonConfig;
import org.glassfish.jersey.server.ResourceConfig;

// Stands in for the host server: it seeds the store and serves the import.
public class Server implements ParamConverterProvider, ParamConverter<Entity> {
  public static void main(String[] args) {
    start(Integer.parseInt(System.getenv().getOrDefault("PORT", "8080")));
  }

  public static HttpServer start(int port) {
    Entity root = new Entity("User", "login", "root");
    Entity project = new Entity("Project", "name", "Demo", "shortName", "DEMO", "nextIssueNumber", 1L);
    Entity subsystems = new Entity("OwnedFieldBundle", "elements", Set.of(new Entity("OwnedField", "name", "Core", "owner", root), new Entity("OwnedField", "name", "Docs")));
    project.getLinks("customFields").addAll(List.of(field("Assignee", new Entity("UsersBundle")), field("Subsystem", subsystems)));
    List.of("Depend", "Duplicate", "Relates", "Subtask").forEach(name -> new Entity("IssueLinkType", "name", name));

    // In JSON an error's text goes under "message", beside its "value".
    ResourceConfig config = new ResourceConfig(ImportResource.class, FileUploadRequestProcessor.class).register(new MoxyJsonConfig().setValueWrapper("message").resolver()).register(new Server());
    return JdkHttpServerFactory.createHttpServer(URI.create("http://localhost:" + port + "/rest/"), config);
  }

  // The one entity parameter, marked @Transformer("projectById"), is a project by short name.
  public <T> ParamConverter<T> getConverter(Class<T> type, Type genericType, Annotation[] annotations) {
    return (ParamConverter<T>) (type == Entity.class ? this : null);
  }

  public Entity fromString(String shortName) {
    return QueryOperations.getFirst(QueryOperations.query(null, "Project", new PropertyEqual("shortName", shortName)));
  }

  public String toString(Entity project) {
    return (String) project.get("shortName");
  }

  private static Entity field(String name, Entity bundle) {
    return new Entity("ProjectCustomField", "prototype", new Entity("CustomFieldPrototype", "name", name), "bundle", bundle);
  }
}
