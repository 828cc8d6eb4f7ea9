package net.norvoto.ws.database;

import javax.swing.JFrame;

import net.norvoto.ws.database.mode.DatabaseMode;
import net.norvoto.ws.locale.Language;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.InfoAdapter;
import net.norvoto.ws.system.MainToolBarInterface;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.MainWindowInterface;
import net.norvoto.ws.system.ModuleInterface;
import net.norvoto.ws.system.Settings;

/**
 * The program's surroundings for database tests: its directory, an (unshown) main window the
 * dialogs hang on, the multi-user engine and a manager in system mode.
 */
final class TestEnvironment {

    private TestEnvironment() {
    }

    static DatabaseManager start(String path, DatabaseMode mode) {
        Info.setInstance(new InfoAdapter() {
            @Override
            public String getPath() {
                return path;
            }

            @Override
            public String getName() {
                return "Teszt";
            }

            @Override
            public java.math.BigDecimal getVersion() {
                return java.math.BigDecimal.ONE;
            }
        });
        JFrame frame = new JFrame();
        MainWindow.setInstance(new MainWindowInterface() {
            @Override public void showModule(ModuleInterface module) { }
            @Override public void setVisible(boolean visible) { }
            @Override public boolean isFullScreen() { return false; }
            @Override public void setFullScreen(boolean flag) { }
            @Override public void update(boolean importing) { }
            @Override public void setActivatedTitleSuffix(String activatedTitle) { }
            @Override public MainToolBarInterface getMainToolBar() { return null; }
            @Override public JFrame getFrame() { return frame; }
        });
        // The program installs its languages at start; settings files are kept per language.
        Language.addLanguage(Language.getDefaultLocale());
        DatabaseConfiguration.setAuthenticationEnabled(true);
        DatabaseConfiguration.setSilentMode(true);
        // The mode the user chose at the first start.
        Settings.getInstance().set("database.mode", mode.getId());
        DatabaseManager dbm = new DatabaseManager(mode, null, true);
        Database.setInstance(dbm);
        return dbm;
    }

    /**
     * Answers every message and question box of the program with its first button (Yes / OK), as
     * a user would.
     */
    static void answerDialogs() {
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(200);
                    javax.swing.SwingUtilities.invokeAndWait(() -> {
                        for (java.awt.Window w : java.awt.Window.getWindows()) {
                            if (w instanceof javax.swing.JDialog && w.isShowing()) {
                                javax.swing.JOptionPane pane = find(((javax.swing.JDialog) w).getContentPane());
                                if (pane != null) {
                                    Object[] options = pane.getOptions();
                                    pane.setValue(options != null ? options[0] : Integer.valueOf(javax.swing.JOptionPane.OK_OPTION));
                                    w.setVisible(false);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    return;
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    private static javax.swing.JOptionPane find(java.awt.Container c) {
        for (java.awt.Component child : c.getComponents()) {
            if (child instanceof javax.swing.JOptionPane) {
                return (javax.swing.JOptionPane) child;
            }
            if (child instanceof java.awt.Container) {
                javax.swing.JOptionPane p = find((java.awt.Container) child);
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }
}
