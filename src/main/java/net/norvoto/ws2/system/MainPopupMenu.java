/*
 * Builds the application's main popup menu and carries out its commands. The constructor decides
 * the menu's contents once, from state read at that moment: how many locales there are, archive
 * status, activation, the operating system, the UI language and the two static sending operations.
 * So later changes appear only in a newly built menu. Most item listeners first hide the popup and
 * then call one of the public methods below, or singletons such as Database, MainWindow, Settings
 * and Configuration. The static setters must run before construction, or the message and
 * error-report items are left out.
 */
package net.norvoto.ws2.system;

import icon.general.GeneralIcon;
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
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import net.norvoto.commons.MnemonicUtils;
import net.norvoto.commons.OperatingSystem;
import net.norvoto.commons.Tools;
import net.norvoto.ws.WsBundle;
import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.importer.Importer;
import net.norvoto.ws.database.save.group.DataGroupManager;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.locale.ExtendedLocale;
import net.norvoto.ws.locale.Language;
import net.norvoto.ws.module.ModulesMenu;
import net.norvoto.ws.remotehelper.RemoteHelper;
import net.norvoto.ws.swings.NotesDialog;
import net.norvoto.ws.system.DefaultFontSize;
import net.norvoto.ws.system.EmailSendingOperation;
import net.norvoto.ws.system.FontProperties;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.MainToolBarInterface;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws2.WS2Bundle;

public class MainPopupMenu extends JPopupMenu {

    /**
     * One modules submenu per popup instance; the constructor adds it further down with a tooltip
     * and an icon.
     */
    private final ModulesMenu modulesMenu = new ModulesMenu();

    /**
     * Shared by every instance; a null value here means the matching menu item is not added when a
     * menu is built.
     */
    private static EmailSendingOperation messageSendingOperation;
    private static EmailSendingOperation errorSendingOperation;

    /**
     * Items are added in the order they appear on screen, and several groups are conditional, so
     * the separators around a group stay even when that group is empty.
     */
    public MainPopupMenu(MainToolBarInterface tb, int iconSize) {

        add(new HeaderPanel());

        addSeparator();

        // The language item is offered only when selection is allowed and more than one locale is
        // enabled; with a single locale there is nothing to switch to.
        if (!Language.isLanguageSelectionDisabled() && Language.getEnabledLocales().size() > 1) {
            // Snapshot taken when the menu is built. After Language.changeLocale returns it is
            // compared with the default locale to detect a real change.
            ExtendedLocale locale = Language.getDefaultLocale().copy();

            JMenuItem m = new JMenuItem();
            m.setText(WS2Bundle.getString("LANGUAGE_AND_CURRENCY"));
            m.setIcon(Language.getDefaultLocale().getIcon(22));
            // The mnemonic key is read from the bundle as a key name and turned into a key code,
            // so it can differ per language.
            m.setMnemonic(KeyStroke.getKeyStroke(WS2Bundle.getString("MAIN_MENU_LANGUAGE_KEY")).getKeyCode());
            m.addActionListener(e -> {
                setVisible(false);
                // offer a restart only when the locale actually changed
                if (Language.changeLocale() && !Language.getDefaultLocale().equals(locale) && Io.showQuestionDialog(WS2Bundle.getString("MAIN_MENU_RESTART"), WS2Bundle.getString("MAIN_MENU_LANGUAGE_CHANGE_NOTE"))) {
                    // Because && short-circuits, the restart question appears only after
                    // changeLocale returns true and the locale differs. The restart happens only
                    // if the user answers yes.
                    App.restart();
                }
            });
            add(m);
        }
        // The font size menu is always present, unlike the language item above.
        add(new FontSizeMenu(this));

        addSeparator();

        JMenuItem m = new JMenuItem();
        m.setText(WS2Bundle.getString("MAIN_MENU_SETTINGS"));
        m.setIcon(TangoIcon.get("emblems/emblem-system", 22));
        m.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
                changeSettings();
            }
        });
        add(m);

        m = new JMenuItem();

        addSeparator();

        m = new JMenuItem();
        m.setText(WS2Bundle.getString("MAIN_MENU_DATA_SAVE"));
        m.setIcon(TangoIcon.get("devices/media-floppy", 22));
        m.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
                saveData();
            }
        });
        add(m);

        m = new JMenuItem();
        m.setText(WS2Bundle.getString("MAIN_MENU_DATA_LOAD"));
        m.setIcon(TangoIcon.get("places/folder", 22));
        m.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
                loadData();
            }
        });
        add(m);

        // The archive submenu exists only when archiving is enabled in the database configuration;
        // the create-archive entry is always inside it.
        if (DatabaseConfiguration.isArchiveEnabled()) {
            JMenu subMenu = new JMenu();
            subMenu.setText(WS2Bundle.getString("MAIN_MENU_ARCHIVE"));
            subMenu.setIcon(TangoIcon.get("apps/system-file-manager", 22));

            subMenu.add(new CreateArchiveMenu(this, WS2Bundle.getString("MAIN_MENU_CREATE_ARCHIVE")));

            // Opening and closing are offered only when an archive exists or the database
            // currently is an archive. An empty name collection still gives no open submenu.
            if (Database.getInstance().getArchiveHandler().hasArchive() || Database.getInstance().getArchiveHandler().isArchive()) {
                Collection<String> archiveNames = Database.getInstance().getArchiveHandler().getArchiveNames();
                if (!archiveNames.isEmpty()) {
                    JMenu openArchive = new JMenu();
                    openArchive.setText(WS2Bundle.getString("MAIN_MENU_OPEN_ARCHIVE"));
                    openArchive.setIcon(TangoIcon.get("places/folder", 22));
                    // Each item's listener captures its own loop variable, so clicking an entry
                    // opens exactly the archive named on it.
                    for (String name : archiveNames) {
                        m = new JMenuItem();
                        m.setText(name);
                        m.setIcon(TangoIcon.get("apps/system-file-manager", 16));
                        m.addActionListener(new ActionListener() {
                            @Override
                            public void actionPerformed(ActionEvent e) {
                                setVisible(false);
                                Database.getInstance().getArchiveHandler().openArchive(name);
                            }
                        });
                        openArchive.add(m);
                    }
                    subMenu.add(openArchive);
                }
                // The close entry appears only while an archive is the open database.
                if (Database.getInstance().getArchiveHandler().isArchive()) {
                    m = new JMenuItem();
                    m.setText(WS2Bundle.getString("MAIN_MENU_CLOSE_ARCHIVE"));
                    m.setIcon(OnebitIcon.get("onebit_33", 22));
                    m.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            setVisible(false);
                            Database.getInstance().getArchiveHandler().closeArchive();
                        }
                    });
                    subMenu.add(m);
                }
            }
            add(subMenu);
        }

        m = new JMenuItem();
        m.setText(WS2Bundle.getString("MAIN_MENU_DB_IMPORT"));
        m.setIcon(TangoIcon.get("actions/database-import", 22));
        m.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
                dataImport();
            }
        });
        add(m);

        m = new JMenuItem();
        m.setText(WS2Bundle.getString("MAIN_MENU_DB_CLEAR"));
        m.setIcon(OnebitIcon.get("onebit_33", 22));
        m.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
                clearDatabase();
            }
        });
        add(m);

        addSeparator();

        // The tooltip is derived from the menu's mnemonic setup, so it must be set after
        // ModulesMenu has its text.
        JMenu subMenu = modulesMenu;
        subMenu.setToolTipText(MnemonicUtils.getTooltip(subMenu));
        subMenu.setIcon(TangoIcon.get("mimetypes/application-x-executable", 22));
        add(subMenu);

        addSeparator();

        // The documentation menu is added only when the default locale is Hungarian, together with
        // its own trailing separator.
        if (Language.HU.equals(Language.getDefaultLocale())) {
            add(createDocumentationMenu());
            addSeparator();
        }

        m = new JMenuItem();
        m.setText(WS2Bundle.getString("MAIN_MENU_ACTIVATION"));
        m.setIcon(TangoIcon.get("actions/key", 22));
        m.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
                activation();
            }
        });
        add(m);

        // Both reporting items need an activated application and a sending operation registered
        // through the static setters.
        if (Configuration.getInstance().isApplicationActivated()) {

            if (messageSendingOperation != null) {
                m = new JMenuItem();
                m.setText(WS2Bundle.getString("SEND_DEVELOPER_MESSAGE"));
                m.setIcon(TangoIcon.get("actions/mail", 22));
                m.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        setVisible(false);
                        sendMessage();
                    }
                });
                add(m);
            }
            if (errorSendingOperation != null) {
                m = new JMenuItem();
                m.setText(WS2Bundle.getString("REPORT_ERROR"));
                m.setIcon(TangoIcon.get("apps/problem-report", 22));
                m.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        setVisible(false);
                        reportPropblem();
                    }
                });
                add(m);
            }
        }

        m = new JMenuItem();
        m.setText(WS2Bundle.getString("MAIN_MENU_ERROR_LOG"));
        m.setIcon(TangoIcon.get("apps/utilities-system-monitor", 22));
        m.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
                showLog();
            }
        });
        add(m);

        // Remote help is offered only on Windows; each click starts a new helper instance.
        if (OperatingSystem.getType() == OperatingSystem.WINDOWS) {
            m = new JMenuItem();
            m.setText(WS2Bundle.getString("REMOTE_HELP"));
            m.setIcon(RemoteHelper.getIcon(22));
            m.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    setVisible(false);
                    RemoteHelper.createAnyDeskInstance().start();
                }
            });
            add(m);
        }

        // The purchase link is the counterpart of the activation check above, shown only while the
        // application is not activated.
        if (!Configuration.getInstance().isApplicationActivated()) {
            m = new JMenuItem();
            m.setText(WS2Bundle.getString("BUY_LICENSE"));
            m.setIcon(GeneralIcon.get("shopping-basket", 22));
            m.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    setVisible(false);
                    Tools.openLinkInBrowser(Info.getInstance().getOrderPage());
                }
            });
            add(m);
        }

        m = new JMenuItem();
        m.setText(WS2Bundle.getString("MAIN_MENU_INFO"));
        m.setIcon(Info.getInstance().getIcon(22));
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
     * Offers an automatic entry plus one check item per configured size. Each item is drawn in its
     * own size as a preview. The items are not in a button group; only the one matching the stored
     * size starts checked.
     */
    private class FontSizeMenu extends JMenu {

        private final JPopupMenu p;

        public FontSizeMenu(JPopupMenu p) {
            super(WsBundle.getString("FONT_SIZE"));
            this.p = p;
            setIcon(TangoIcon.get("actions/format-text-bold", 22));
            JMenuItem item;
            // The label shows the size the automatic setting resolves to; for example, with a
            // default of 12 the text ends in "(12 pt)" and is drawn at 12 points.
            item = new JCheckBoxMenuItem(WsBundle.getString("AUTO") + " (" + DefaultFontSize.getDefaultFontSize() + " pt)");
            item.setFont(item.getFont().deriveFont(Integer.valueOf(DefaultFontSize.getDefaultFontSize()).floatValue()));
            item.setSelected(FontProperties.getSize() == 0);
            item.addActionListener(e -> {
                // Zero stands for automatic, matching the check used to select this item.
                DefaultFontSize.set(0);
                if (Io.showQuestionDialog(WS2Bundle.getString("MAIN_MENU_RESTART"), WsBundle.getString("RESTART_TO_CHANGE_QUESTION"))) {
                    App.restart();
                }
            });
            add(item);
            for (Integer size : FontProperties.getFontSizes()) {
                item = new JCheckBoxMenuItem(size + " pt");
                item.setFont(item.getFont().deriveFont(size.floatValue()));
                // Marks the entry whose size equals the stored font size; with automatic stored
                // (zero) none of these is checked.
                item.setSelected(FontProperties.getSize() == size);
                item.addActionListener(e -> {
                    // The new size is stored before the question, so declining the restart keeps
                    // the new value stored without applying it now.
                    DefaultFontSize.set(size);
                    if (Io.showQuestionDialog(WS2Bundle.getString("MAIN_MENU_RESTART"), WsBundle.getString("RESTART_TO_CHANGE_QUESTION"))) {
                        App.restart();
                    }
                });
                add(item);
            }
        }
    }

    /**
     * Menu item that creates a new archive; it hides the popup passed in, not the menu it sits in.
     */
    private class CreateArchiveMenu extends JMenuItem {

        private final JPopupMenu p;

        public CreateArchiveMenu(JPopupMenu p, String title) {
            this.p = p;
            setText(title);
            setIcon(TangoIcon.get("actions/archive-create", 22));
            addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    p.setVisible(false);
                    Database.getInstance().getArchiveHandler().createArchive();
                }
            });
        }
    }

    /**
     * Header shown at the top of the popup: the large main-menu icon on the left and an enlarged
     * title beside it, over a gradient background.
     */
    private class HeaderPanel extends JPanel {

        private GradientPaint gradient;
        private boolean direction = false;

        HeaderPanel() {
            setLayout(new BorderLayout());
            JLabel iconLabel = new JLabel(Info.getInstance().getMainMenuIcon(48, false));
            iconLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            add(iconLabel, BorderLayout.WEST);
            JLabel title = new JLabel(WS2Bundle.getString("MAIN_MENU"));
            title.setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 8));
            // The title font is 12 points larger than the label's default font.
            title.setFont(title.getFont().deriveFont((float) title.getFont().getSize() + 12f));
            add(title, BorderLayout.CENTER);
        }

        @Override
        public void paintComponent(Graphics g) {
            // Children are painted after paintComponent, so the icon and title labels appear over
            // the gradient filled here.
            super.paintComponent(g);
            Graphics2D g2d = (Graphics2D) g;

            Color c1 = getBackground().brighter();
            Color c2 = getBackground();

            // diagonal gradient between the background and its brighter shade
            if (direction) {
                // The gradient spans a fixed 175 by 175 pixel diagonal from the top-left and is
                // acyclic. Past that point the end color fills the rest, so a 400 pixel wide
                // header is flat on its right side.
                gradient = new GradientPaint(0, 0, c1, 175, 175, c2, false);
            } else {
                gradient = new GradientPaint(0, 0, c2, 175, 175, c1, false);
            }
            g2d.setPaint(gradient);

            Dimension size = getSize();
            Insets insets = getInsets();

            // Width and height exclude the insets, but the rectangle is placed at the origin, so
            // it is shifted only when there are no left or top insets.
            int w = size.width - insets.left - insets.right;
            int h = size.height - insets.top - insets.bottom;

            g2d.fill(new Rectangle(w, h));
            g2d.draw(new Rectangle(w, h));
        }

        /**
         * Swaps which color starts at the top-left; the default false puts the plain background
         * there. No repaint is requested, so the change shows on the next paint.
         */
        public void setDirection(boolean d) {
            this.direction = d;
        }
    }

    public void saveData() {
        DataGroupManager.saveData();
    }

    public void loadData() {
        DataGroupManager.loadData();
    }

    /**
     * Returns without doing anything unless the import authorization succeeds. After importing,
     * the main window is refreshed so it shows the new data.
     */
    public void dataImport() {

        if (!Database.getInstance().getAuthorizationHandler().authorizeImportData().isAuthorized()) {
            return;
        }

        Importer.getInstance().dataImport();
        MainWindow.getInstance().update(true);
    }

    /**
     * Needs root authorization and then an explicit confirmation; refusing either one leaves the
     * database untouched.
     */
    public void clearDatabase() {

        if (!Database.getInstance().getAuthorizationHandler().authorizeRoot(true, WS2Bundle.getString("DB_CLEAR_CONTENT"), "", OnebitIcon.get("onebit_14", 48)).isAuthorized()) {
            return;
        }

        if (Io.showQuestionDialog(WS2Bundle.getString("MAIN_MENU_DB_CLEAR"), WS2Bundle.getString("MAIN_MENU_DB_CLEAR_QUESTION"))) {
            Database.getInstance().clear();
            MainWindow.getInstance().update(true);
        }
    }

    /**
     * Settings are stored and the main window refreshed after the dialog closes, whatever the user
     * did in it, but only after authorization succeeded.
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
     * With no manual list it returns one item that opens the offline index.html, bound to Ctrl+U.
     * Otherwise it returns a submenu holding the first four manuals, each with open and save
     * actions, plus an entry for all documentation when four or more exist.
     */
    public final JMenuItem createDocumentationMenu() {
        List<Manual> manualList = Manual.getManualList();

        if (manualList.isEmpty()) {
            // no manual list: fall back to the offline documentation
            File base = new File(Info.getInstance().getOfflineDocumentationFolder() + "/index.html");
            JMenuItem menu = new JMenuItem();
            menu.setText(WS2Bundle.getString("MAIN_MENU_MANUAL"));
            menu.setIcon(TangoIcon.get("mimetypes/book", 22));
            menu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_U, ActionEvent.CTRL_MASK));
            menu.addActionListener(e -> {
                setVisible(false);
                try {
                    // A missing file, or an exception while opening it, falls through to the
                    // warning below; only a successful open returns early.
                    if (base.exists()) {
                        Tools.openFileInBrowser(base);
                        return;
                    }
                } catch (Exception ex) {
                    Log.error("Invalid documentation offline URL.", ex);
                }
                Io.showWarningMessage(WS2Bundle.getString("MAIN_MENU_SHOW_DOCUMANTATION"), WS2Bundle.getString("MAIN_MENU_SHOW_DOCUMANTATION_MISSING"));
            });
            return menu;
        } else {
            JMenu menu = new JMenu();
            menu.setText(WS2Bundle.getString("MAIN_MENU_MANUAL"));
            menu.setIcon(TangoIcon.get("mimetypes/book", 22));
            // The submenu gets the U mnemonic, in place of the Ctrl+U accelerator used by the
            // single-item variant.
            menu.setMnemonic(KeyStroke.getKeyStroke('U').getKeyCode());

            final int MAX_ROW_COUNT = 4;
            for (int i = 0; i < manualList.size() && i < MAX_ROW_COUNT; ++i) {
                Manual manual = manualList.get(i);

                JMenu node = new JMenu();
                // The manual whose name equals the public version is labelled as the most recent
                // one.
                if (manual.getName().equals(Info.getInstance().getPublicVersion())) {
                    node.setText(manual.getName() + " (" + WS2Bundle.getString("MOST_RECENT") + ")");
                } else {
                    node.setText(manual.getName());
                }
                node.setIcon(TangoIcon.get("mimetypes/book", 22));

                JMenuItem m;
                m = new JMenuItem();
                m.setText(WS2Bundle.getString("MAIN_MENU_MANUAL_OPEN"));
                m.setIcon(TangoIcon.get("mimetypes/x-office-document", 22));
                m.addActionListener(e -> {
                    setVisible(false);
                    manual.open();
                });
                node.add(m);

                m = new JMenuItem();
                m.setText(WS2Bundle.getString("MAIN_MENU_MANUAL_SAVE"));
                m.setIcon(TangoIcon.get("devices/media-floppy", 22));
                m.addActionListener(e -> {
                    setVisible(false);
                    manual.save();
                });
                node.add(m);

                menu.add(node);
            }

            // The threshold is inclusive. With exactly four manuals all four are already listed
            // and the all-documentations entry is still added; with three it is not.
            if (manualList.size() >= MAX_ROW_COUNT) {
                JMenuItem m = new JMenuItem();
                m.setText(WS2Bundle.getString("ALL_DOCUMENTATIONS"));
                m.addActionListener(e -> {
                    setVisible(false);
                    // The dialog gets the full list, not just the first four, and shows only a
                    // confirming button.
                    ManualsDialog d = new ManualsDialog(manualList);
                    SuperDialog sd = new SuperDialog(d);
                    sd.setCancelButtonVisible(false);
                    sd.showDialog();
                });
                menu.add(m);
            }

            return menu;
        }
    }

    /**
     * Runs the activation flow, then refreshes the main window, since activation changes what the
     * UI offers.
     */
    public void activation() {
        Configuration.getInstance().activation();
        MainWindow.getInstance().update(true);
    }

    public void updateCheck() {
        Database.getInstance().getUpdater().checkForNewUpdates();
    }

    /**
     * The notes dialog is initialized before it is wrapped and deinitialized after it closes,
     * whether or not it was confirmed. Text is sent, and the confirmation shown, only when the
     * dialog returns true.
     */
    public void sendMessage() {
        NotesDialog d = new NotesDialog();
        d.setLogo(TangoIcon.get("actions/mail", 32));
        d.setDescription(WS2Bundle.getString("SEND_DEVELOPER_MESSAGE") + ".");
        d.initialize();
        SuperDialog sd = new SuperDialog(d);
        sd.setTitle(WS2Bundle.getString("SEND_DEVELOPER_MESSAGE"));
        sd.setOkLabel(WS2Bundle.getString("SEND"));
        if (sd.showDialog()) {
            messageSendingOperation.send(d.getText());
            Io.showInfoMessage(WS2Bundle.getString("SEND_DEVELOPER_MESSAGE"), WS2Bundle.getString("SENT_DEVELOPER_MESSAGE"));
        }
        d.deinitialize();
    }

    /**
     * Same flow as sendMessage, but with the problem-report description and the error sending
     * operation.
     */
    public void reportPropblem() {
        NotesDialog d = new NotesDialog();
        d.setLogo(TangoIcon.get("apps/problem-report", 32));
        d.setDescription(WS2Bundle.getString("REPORT_PROBLEM_DESCRIPTION"));
        d.initialize();
        SuperDialog sd = new SuperDialog(d);
        sd.setTitle(WS2Bundle.getString("REPORT_ERROR"));
        sd.setOkLabel(WS2Bundle.getString("SEND"));
        if (sd.showDialog()) {
            errorSendingOperation.send(d.getText());
            Io.showInfoMessage(WS2Bundle.getString("REPORT_ERROR"), WS2Bundle.getString("SENT_DEVELOPER_MESSAGE"));
        }

        d.deinitialize();
    }

    public void showLog() {
        Log.showLog();
    }

    /**
     * Information is shown through the main window's toolbar, not by this menu.
     */
    public void information() {
        MainWindow.getInstance().getMainToolBar().showInfo();
    }

    /**
     * Affects only menus built after this call, because the constructor checks the field once.
     */
    public static void setErrorSendingOperation(EmailSendingOperation errorSendingOperation) {
        MainPopupMenu.errorSendingOperation = errorSendingOperation;
    }

    /**
     * Like the error setter, this decides whether later-built menus include the message item.
     */
    public static void setMessageSendingOperation(EmailSendingOperation messageSendingOperation) {
        MainPopupMenu.messageSendingOperation = messageSendingOperation;
    }

}
