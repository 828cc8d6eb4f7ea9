package net.norvoto.ws.system;

/**
 * An initializer that reports whether it has already been initialized.
 */
public interface InitializerStatus extends Initializer {

    /**
     * True once initialize() has run, so callers can avoid initializing again.
     */
    boolean isInitialized();

}
