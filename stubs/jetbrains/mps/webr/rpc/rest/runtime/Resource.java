package jetbrains.mps.webr.rpc.rest.runtime;

// Stands in for the host's REST resource mark.
public interface Resource {
}
