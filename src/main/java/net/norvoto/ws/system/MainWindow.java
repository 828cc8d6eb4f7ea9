/*
 * Holds a single application-wide main window; getInstance returns null until setInstance is
 * called, and each call replaces the previous one.
 */
package net.norvoto.ws.system;

/**
 * Manage main frame.
 */
public class MainWindow {

    private static MainWindowInterface frame = null;

    public static MainWindowInterface getInstance() {
        return frame;
    }

    public static void setInstance(MainWindowInterface frame) {
        MainWindow.frame = frame;
    }

}
