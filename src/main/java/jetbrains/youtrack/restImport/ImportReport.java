/*
 * Collects the per-item reports of one import request and serializes as an importReport element,
 * with item children and a generalError attribute. The failed flag drives the HTTP status of the
 * import endpoints.
 */
package jetbrains.youtrack.restImport;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

import jetbrains.mps.internal.collections.runtime.ListSequence;

@XmlRootElement(name="importReport")
public class ImportReport {
  @XmlElements({ @XmlElement(name="item") })
  private List<ItemReport> items;

  private boolean failed = false;

  @XmlAttribute
  private String generalError;

  public void add(ItemReport errors) {
    // The list is created on the first add, so a report with no items has a null list.
    if (items == null) {
      items = ListSequence.fromList(new ArrayList<ItemReport>());
    }
    ListSequence.fromList(items).addElement(errors);
    if (!errors.isEmpty()) {
      failed = true;
    }
  }

  public boolean isNotEmpty() {
    return ListSequence.fromList(items).isNotEmpty();
  }

  public boolean isFailed() {
    return failed;
  }

  public void setGeneralError(String generalError) {
    this.generalError = generalError;
    // Overwrites the flag: a null or empty error sets failed to false, even after failing items
    // were added.
    failed = (generalError != null && generalError.length() > 0);
  }
}
