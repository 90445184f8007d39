package jetbrains.mps.webr.rpc.rest.runtime;

// Stands in for the host's mark of a parameter that a named transformer resolves.
public @interface Transformer {
  String value();
}
