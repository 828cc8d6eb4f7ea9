/*
 * A JFrame that restores its saved bounds and maximized state when first shown, and saves them on
 * stop and on entering full screen, through FrameProperties. Module display, update and the
 * activation title are empty hooks for subclasses, and getMainToolBar returns null.
 */
package net.norvoto.ws.system;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The main windows persist the geometry changes, like resizing, and managing
 * active modules.
 */
public class PersistentFrame extends JFrame implements MainWindowInterface, StartStop {

    protected boolean fullScreen = false;

    @Override
    public void setVisible(boolean visible) {
        // Only the change from hidden to visible restores geometry, so calling setVisible(true) on
        // a frame that is already shown keeps its current size.
        if (!isVisible() && visible) {
            loadFrameSizeAndPosition();
        }
        super.setVisible(visible);
    }

    /**
     * Set full screen
     */
    @Override
    public void setFullScreen(boolean flag) {
        fullScreen = flag;
        // The current bounds are saved only when full screen is switched on; switching it off
        // saves nothing.
        if (fullScreen) {
            saveFrameSizeAndPosition();
        }
    }

    @Override
    public void update(boolean importing) {

    }

    @Override
    public void showModule(ModuleInterface module) {

    }

    /**
     * Returns whether the main frame is full screen.
     *
     * @return whether the main frame is full screen.
     */
    @Override
    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * Activation is related to licensing.
     *
     * @param arg don't do anything.
     */
    @Override
    public void setActivatedTitleSuffix(String arg) {
    }

    @Override
    public MainToolBarInterface getMainToolBar() {
        return null;
    }

    @Override
    public JFrame getFrame() {
        return this;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
        saveFrameSizeAndPosition();
    }

    protected void loadFrameSizeAndPosition() {

        FrameProperties frameProperties = new FrameProperties();

        frameProperties.load();

        // update(false) runs before the bounds are set; it is empty here, but a subclass override
        // runs at this point.
        update(false);

        setBounds(frameProperties.getBounds());

        if (frameProperties.isMaximized()) {
            // The maximized state is applied now, and again later on the event thread after
            // pending events.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    setExtendedState(getExtendedState() | JFrame.MAXIMIZED_BOTH);
                }
            });
            setExtendedState(getExtendedState() | JFrame.MAXIMIZED_BOTH);
        }
    }

    

    public void saveFrameSizeAndPosition() {
        FrameProperties frameProperties = new FrameProperties();

        frameProperties.setBounds(getBounds());
        // True if either maximize bit is set, so a frame maximized in only one direction also
        // counts.
        frameProperties.setMaximized((getExtendedState() & JFrame.MAXIMIZED_BOTH) != 0);

        frameProperties.save();
    }

}
