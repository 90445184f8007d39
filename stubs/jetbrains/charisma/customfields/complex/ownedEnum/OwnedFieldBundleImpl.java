package jetbrains.charisma.customfields.complex.ownedEnum;

import jetbrains.exodus.entitystore.Entity;

// Stands in for the host's owned values bundle class.
public class OwnedFieldBundleImpl {
  public Iterable<Entity> getElements(Entity bundle) {
    return bundle.getLinks("elements");
  }
}
