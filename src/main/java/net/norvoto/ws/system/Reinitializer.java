package net.norvoto.ws.system;

/**
 * Interface to specify activation, deactivation and reinitialization.
 */
public interface Reinitializer extends Initializer {

    /**
     * Called to rebuild state after it was initialized.
     */
    public void reinitialize();
    
}
