/*
 * Builds the application's main popup menu: a gradient header panel, then groups of menu items
 * split by separators, each with an icon and a keyboard accelerator. Each item's listener first
 * hides the popup and then calls one of the public action methods below. The actions share the
 * Database, Settings and MainWindow singletons: most settings actions first ask the database's
 * authorization handler and return silently when refused, then show a dialog, persist with
 * Settings.store(), and finish with MainWindow.update(true) to refresh the window.
 */
package net.norvoto.problemreport.main;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import net.norvoto.commons.Tools;
import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.authentication.LoginData;
import net.norvoto.ws.database.mode.DatabaseMode;
import net.norvoto.ws.database.settings.DatabaseSettingsDialog;
import net.norvoto.ws.database.user.UserSettingsDialog;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.Settings;

public class MainPopupMenu extends JPopupMenu {
    /**
     * Items are appended top to bottom in the order they are created here. Every accelerator is
     * Ctrl plus a letter, except the database settings item, which also needs Shift
     * (Ctrl+Shift+A).
     */
    public MainPopupMenu(int iconSize) {
        add(new HeaderPanel());
        addSeparator();

        JMenuItem m = new JMenuItem();
        m.setText("Adatbázis és hálózat beállításai");
        m.setIcon(TangoIcon.get("emblems/emblem-system", 22));
        m.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
        m.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The popup is hidden before the action runs, so it is already closed when the
                // action opens a dialog or message.
                setVisible(false);
                databaseSettings();
            }
        });
        add(m);

        addSeparator();

        m = new JMenuItem();
        m.setText("Jelszó módosítása");
        m.setIcon(OnebitIcon.get("onebit_04", 22));
        m.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_J, InputEvent.CTRL_MASK));
        m.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
                changePassword();
            }
        });
        add(m);

        m = new JMenuItem();
        m = new JMenuItem();
        m.setText("Kijelentkezés");
        m.setIcon(TangoIcon.get("apps/gpg", 22));
        m.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_K, InputEvent.CTRL_MASK));
        m.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
                logOut();
            }
        });
        add(m);

        addSeparator();

        m = new JMenuItem();
        m.setText("Beállítások");
        m.setIcon(TangoIcon.get("emblems/emblem-system", 22));
        m.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_MASK));
        m.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
                changeSettings();
            }
        });
        add(m);

        m = new JMenuItem();
        m.setText("Beállítások mentése");
        m.setIcon(TangoIcon.get("actions/settings-save", 22));
        m.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.CTRL_MASK));
        m.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
                saveSettings();
            }
        });
        add(m);

        m = new JMenuItem();
        m.setText("Beállítások betöltése");
        m.setIcon(TangoIcon.get("actions/settings-open", 22));
        m.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK));
        m.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
                openSettings();
            }
        });
        add(m);

        addSeparator();

        m = new JMenuItem();
        m.setText("Használati útmutató");
        m.setIcon(TangoIcon.get("status/dialog-information", 22));
        m.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.CTRL_MASK));
        m.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
                documentation();
            }
        });
        add(m);
        addSeparator();

        m = new JMenuItem();
        m.setText("Hibanapló");
        m.setIcon(TangoIcon.get("apps/utilities-system-monitor", 22));
        m.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));
        m.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
                showLog();
            }
        });
        // Passing getComponentCount() as the index puts the item after every existing child, the
        // same place a plain add would use.
        add(m, getComponentCount());

        m = new JMenuItem();
        m.setText("A szoftverről...");
        m.setIcon(Info.getInstance().getIcon(22));
        m.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.CTRL_MASK));
        m.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
                information();
            }
        });
        add(m);
    }

    /**
     * Header row at the top of the menu: the main-menu icon on the west, a large centered label,
     * and a diagonal gradient painted behind both.
     */
    private static class HeaderPanel extends JPanel {
        private GradientPaint gradient;
        private boolean direction = false;

        HeaderPanel() {
            setLayout(new BorderLayout());
            add(new JLabel(Info.getInstance().getMainMenuIcon(48, false)), BorderLayout.WEST);
            add(new JLabel("<HTML><CENTER><BIG>&nbsp;Menü</BIG></CENTER></HTML>"), BorderLayout.CENTER);
        }

        @Override
        public void paintComponent(Graphics g) {
            // super.paintComponent runs first to paint the normal background; the gradient is then
            // painted over it, and the labels still show because Swing paints child components
            // after paintComponent.
            super.paintComponent(g);

            Graphics2D g2d = (Graphics2D)g;

            Color c1 = getBackground().brighter();
            Color c2 = getBackground();

            // direction only swaps which end is brighter. With the default false, the top-left
            // corner has the plain background colour and it brightens toward the point (175, 175);
            // the gradient is acyclic, so pixels beyond that point keep the brighter colour.
            if (direction) {
                gradient = new GradientPaint(0f, 0f, c1, 175f, 175f, c2, false);
            } else {
                gradient = new GradientPaint(0f, 0f, c2, 175f, 175f, c1, false);
            }

            g2d.setPaint(gradient);

            Dimension size = getSize();
            Insets insets = getInsets();
            // Width and height are the panel size less its insets, but the rectangle is anchored
            // at 0,0. For example a 200x60 panel with 2-pixel insets on every side gives a 196x56
            // rectangle drawn from the top-left corner.
            int w = size.width - insets.left - insets.right;
            int h = size.height - insets.top - insets.bottom;

            g2d.fill(new Rectangle(w, h));
            // The outline is stroked with the same gradient paint that filled the rectangle.
            g2d.draw(new Rectangle(w, h));
        }

        public void setDirection(boolean d) {
            direction = d;
        }
    }

    /**
     * Returns without any message when settings changes are not authorized. Otherwise it
     * initializes the dialog panel, shows it inside a SuperDialog and deinitializes it. Settings
     * are then stored and the main window refreshed whatever showDialog returned, because its
     * result is not checked.
     */
    public void databaseSettings() {
        if (!Database.getInstance().getAuthorizationHandler().authorizeChangeSettings().isAuthorized()) {
            return;
        }
        
        DatabaseSettingsDialog d = new DatabaseSettingsDialog();
        d.initialize();
        SuperDialog sd = new SuperDialog(d);
        sd.showDialog();
        d.deinitialize();

        Settings.getInstance().store();
        
        MainWindow.getInstance().update(true);
    }

    /**
     * Same sequence as databaseSettings, but with the user settings panel and without a cancel
     * button.
     */
    public void userSettings() {
        if (!Database.getInstance().getAuthorizationHandler().authorizeChangeSettings().isAuthorized()) {
            return;
        }

        UserSettingsDialog d = new UserSettingsDialog();
        d.initialize();
        SuperDialog sd = new SuperDialog(d);
        sd.setCancelButtonVisible(false);
        sd.showDialog();
        d.deinitialize();

        Settings.getInstance().store();
        
        MainWindow.getInstance().update(true);
    }

    public void changePassword() {
        // Delegates to the currently logged-in user object.
        Database.getInstance().getUserHandler().getUser().changePassword();
    }

    public void logOut() {
        // The stored login data is loaded, its auto-login flag is cleared and it is written back
        // before logoff and start() run. Anything start() reads from the stored login data
        // therefore already sees auto-login switched off.
        LoginData loginData = new LoginData();
        loginData.load();
        loginData.setAutoLogin(false);
        loginData.store();

        Database.getInstance().getAuthorizationHandler().logoff();

        Database.getInstance().start();

        MainWindow.getInstance().update(true);
    }

    /**
     * Uses the same settings-change authorization as the database settings item, then stores and
     * refreshes after the settings view closes.
     */
    public void changeSettings() {
        if (!Database.getInstance().getAuthorizationHandler().authorizeChangeSettings().isAuthorized()) {
            return;
        }

        Settings.getInstance().showSettings();
        
        Settings.getInstance().store();
        
        MainWindow.getInstance().update(true);
    }

    /**
     * Needs root authorization, a stricter check than the other settings actions. It writes the
     * settings through save(), which is a separate call from the store() used after each dialog.
     */
    public void saveSettings() {
        if (!Database.getInstance().getAuthorizationHandler().authorizeRoot(true).isAuthorized()) {
            return;
        }

        Settings.getInstance().save();
    }

    public void openSettings() {
        if (!Database.getInstance().getAuthorizationHandler().authorizeRoot(true).isAuthorized()) {
            return;
        }

        // keep the current database mode when loading settings from a file
        Integer mode = Settings.getInstance().get("database.mode", DatabaseMode.INVALID_MODE.getId());
        // If the current settings have no database.mode, the id of DatabaseMode.INVALID_MODE is
        // what gets written back after open().
        Settings.getInstance().open();
        Settings.getInstance().set("database.mode", mode);
        Settings.getInstance().store();

        MainWindow.getInstance().update(true);
    }

    public void documentation() {
        try {
            // The folder value is a relative path, so File resolves it against the process working
            // directory. If it exists it is opened in the browser and the method returns. If it is
            // missing, or any exception is thrown (which is logged), control falls through to the
            // warning message.
            File f = new File(Info.getInstance().getOfflineDocumentationFolder());
            if (f.exists()) {
                Tools.openFileInBrowser(Info.getInstance().getOfflineDocumentationFolder());
                return;
            }
        } catch (Exception e) {
            Log.error("Invalid documentation offline URL.", e);
        }

        Io.showWarningMessage("Dokumentáció megjelenítése", "Sajnos nem érhető el a dokumentáció.");
    }

    public void activation() {
        // Delegates activation to the Configuration singleton, then refreshes the main window.
        Configuration.getInstance().activation();
        MainWindow.getInstance().update(true);
    }

    public void showLog() {
        Log.showLog();
    }

    public void information() {
        InfoDialog d = new InfoDialog();

        // Initialization is called only when InfoDialog implements Initializer.
        if (d instanceof Initializer) {
            ((Initializer)d).initialize();
        }

        SuperDialog sd = new SuperDialog(d);
        sd.setCancelButtonVisible(false);
        // deinitialize runs only when showDialog returns true.
        if (sd.showDialog()) {
            if (d instanceof Initializer) {
                ((Initializer)d).deinitialize();
            }
        }
    }
}
