package jetbrains.youtrack.restImport;

import java.util.Set;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.youtrack.admin.IssueLinkStub;

// A link of either form; beans naming the same source, type and target are equal.
public class LinkBean implements IssueLinkStub {
  private final LinkOld link;
  private final String id;
  private ItemReport itemReport = new ItemReport();
  private Entity type;
  private Entity source;
  private Entity target;

  public LinkBean(LinkOld link) {
    this.link = link;
    // Built from the raw strings, so a missing part shows as "null", as in "DEMO-90 null DEMO-91".
    // It is also the key for equals and hashCode across both forms.
    this.id = link.source + " " + link.typeName + " " + link.target;
  }

  public Entity getType() {
    return type;
  }

  public Entity getSource() {
    return source;
  }

  public Entity getTarget() {
    return target;
  }

  /**
   * Callers share one alreadyProcessed set across a request so links repeated in it are caught.
   */
  public void parse(Set<LinkBean> alreadyProcessed) {
    itemReport.setItemId(id);
    // The find below adds no second error, because a null name gives none.
    if (link.typeName == null) {
      itemReport.requireField("typeName");
    }
    type = itemReport.find("typeName", link.typeName, null, "IssueLinkType", "name");
    source = itemReport.findIssue("source", link.source);
    target = itemReport.findIssue("target", link.target);
    // Only error-free links enter the set. The first of two equal links is kept and the later one
    // is reported as not unique.
    if (itemReport.isEmpty() && !(alreadyProcessed.add(this))) {
      itemReport.notUnique("link", id);
    }
  }

  public ItemReport getItemReport() {
    return itemReport;
  }

  public boolean equals(Object other) {
    return other instanceof LinkBean && id.equals(((LinkBean) other).id);
  }

  public int hashCode() {
    return id.hashCode();
  }
}
