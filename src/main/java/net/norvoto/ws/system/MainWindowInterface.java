package net.norvoto.ws.system;

import javax.swing.JFrame;

/**
 * Contract for the application's main frame, which shows modules and persists full-screen state.
 */
public interface MainWindowInterface {

    /**
     * Shows specica project related module.
     *
     * @param module
     */
    public void showModule(ModuleInterface module);

    /**
     * Specifies whether this Window should be visible on the screen.
     */
    public abstract void setVisible(boolean visible);

    /**
     * Returns whether the main frame is full screen.
     *
     * @return whether the main frame is full screen.
     */
    public boolean isFullScreen();

    /**
     * Set full screen
     */
    public void setFullScreen(boolean flag);

    /**
     * Updates and activates the project specific functionality.
     */
    public void update(boolean importing);

    /**
     * Set the title suffix when the app is activated.
     *
     * @param activatedTitle
     */
    public void setActivatedTitleSuffix(String activatedTitle);

    /**
     * Returns the main toolbar.
     *
     */
    public MainToolBarInterface getMainToolBar();

    /**
     * Returns the frame.
     *
     */
    public JFrame getFrame();

}
