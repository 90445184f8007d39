package jetbrains.mps.webr.rpc.rest.filter.runtime;

// Stands in for the host's transaction mark; the store has none.
public @interface Transactional {
}
