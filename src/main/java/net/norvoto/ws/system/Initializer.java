package net.norvoto.ws.system;

/**
 * Two-way binding between components and the application model. initialize() loads the model into
 * the components, and deinitialize() writes changes back from them.
 */
public interface Initializer {

    /**
     * <p>Initialize components: reflects the application model
     * in the components.</p>
     */
    void initialize();

    /**
     * <p>Deinitialize components: populates changes made in the
     * components back to the application model.</p>
     */
    void deinitialize();
}
