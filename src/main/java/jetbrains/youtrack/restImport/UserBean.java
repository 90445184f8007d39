/*
 * Holds one user read from XML attributes and checks it for import. parse compares the corrected
 * login with stored users and with a caller-owned list of logins already accepted in this run,
 * adding new ones to that list, and records problems in the bean's ItemReport, so the report is
 * only meaningful after parse runs.
 */
package jetbrains.youtrack.restImport;

import com.jetbrains.teamsys.dnq.database.EntityOperations;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import jetbrains.charisma.persistence.user.UserImpl;
import jetbrains.jetpass.pojo.api.authority.profile.LoginUtils;
import jetbrains.mps.internal.collections.runtime.ListSequence;
import jetbrains.youtrack.admin.UserStub;

@XmlRootElement(name = "user")
public class UserBean implements UserStub {
  @XmlAttribute
  private String login;
  @XmlAttribute
  private String fullName;
  @XmlAttribute
  private String email;
  @XmlAttribute
  private String jabber;
  private ItemReport itemReport = new ItemReport();
  
  public UserBean() {
  }
  
  @Override
  public String getLogin() {
    return login;
  }
  
  @Override
  public String getFullName() {
    return fullName;
  }
  
  @Override
  public String getEmail() {
    return email;
  }
  
  @Override
  public String getJabber() {
    return jabber;
  }
  
  /**
   * alreadyAdded is mutated and should be shared across beans in one import; a login clashing with
   * a stored user or an earlier bean is reported, not added.
   */
  public void parse(List<String> alreadyAdded) {
    if (isEmpty(login)) {
      itemReport.requireField("login");
    } else {
      itemReport.setItemId(login);
      String fixedLogin = LoginUtils.fix(login);
      if (EntityOperations.equals(UserImpl.findUser(fixedLogin), null) && !(ListSequence.fromList(alreadyAdded).contains(fixedLogin))) {
        ListSequence.fromList(alreadyAdded).addElement(fixedLogin);
      } else {
        itemReport.notUnique("login", fixedLogin + " autocorrected from " + login);
      }
    }
    // An empty fullName falls back to login, which stays null if login was missing.
    if (isEmpty(fullName)) {
      fullName = login;
    }
    if (isEmpty(email)) {
      itemReport.requireField("email");
    }
  }
  
  public ItemReport getItemReport() {
    return itemReport;
  }
  
  /**
   * Whitespace-only strings count as non-empty.
   */
  public static boolean isEmpty(String str) {
    return str == null || str.length() == 0;
  }
}
