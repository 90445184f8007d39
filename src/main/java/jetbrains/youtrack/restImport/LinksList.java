/*
 * JAXB root of a <list> request body. issueLink and link elements bind to two separate lists, so
 * their relative order in the input is not kept.
 */
package jetbrains.youtrack.restImport;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "list")
public class LinksList {
  @XmlElement(name = "issueLink")
  private List<Link> issueLink;
  @XmlElement(name = "link")
  private List<LinkOld> link;

  public List<Link> getIssueLink() {
    return issueLink;
  }

  public List<LinkOld> getLink() {
    return link;
  }
}
