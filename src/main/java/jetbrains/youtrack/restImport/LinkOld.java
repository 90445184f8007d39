package jetbrains.youtrack.restImport;

import javax.xml.bind.annotation.XmlAttribute;

// The link type's name and the source and target issue ids.
public class LinkOld {
  /**
   * Read from XML attributes. Any of the three may be absent and then stays null.
   */
  @XmlAttribute
  String typeName;
  @XmlAttribute
  String source;
  @XmlAttribute
  String target;
}
