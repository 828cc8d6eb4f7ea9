/*
 * Builds and drives a Swing settings panel for the database: a toolbar of maintenance actions,
 * then rows for the mode, backups, client and server connection settings and auto-login, and an
 * error area at the bottom. initialize() loads the stored mode and settings objects into display
 * components, then calls update(), which shows only the sections that fit the displayed mode. Each
 * change button opens a sub-dialog through SuperDialog and copies its values back only when the
 * dialog is accepted. deinitialize() compares the edited values with what is stored, writes them,
 * and asks for a restart when the mode or the active client or server settings changed. The
 * developer button builds a popup of SQL tools, password-guarded data conversions and a CSV export
 * of email addresses.
 */
package net.norvoto.ws.database.settings;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.DatabaseSettingsConverter;
import net.norvoto.ws.database.authentication.AutoLoginSettingsPanel;
import net.norvoto.ws.database.authorization.Privilege;
import net.norvoto.ws.database.client.ClientSettings;
import net.norvoto.ws.database.client.ClientSettingsDialog;
import net.norvoto.ws.database.client.ClientSettingsDisplay;
import net.norvoto.ws.database.error.DatabaseRepairDialog;
import net.norvoto.ws.database.mode.DatabaseMode;
import net.norvoto.ws.database.mode.ModeSettingsDialog;
import net.norvoto.ws.database.mode.ModeSettingsDisplay;
import net.norvoto.ws.database.save.SecuritySaveSettings;
import net.norvoto.ws.database.save.SecuritySaveSettingsDialog;
import net.norvoto.ws.database.save.SecuritySaveSettingsDisplay;
import net.norvoto.ws.database.save.SecuritySaver;
import net.norvoto.ws.database.server.ServerSettings;
import net.norvoto.ws.database.server.ServerSettingsDialog;
import net.norvoto.ws.database.server.ServerSettingsDisplay;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.dialog.RestartToChange;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Settings;

/**
 * Implements Initializer for the load and store steps, and HierarchyListener so it can open the
 * server dialog once it becomes showing; the constructor only builds components and loads no
 * settings.
 */
public class DatabaseSettingsDialog extends DialogPanel implements Initializer, HierarchyListener {

    /**
     * Shared by getTitle and the developer popup; initComponents reads its labels through a local
     * bundle instead.
     */
    private static final ResourceBundle bundle = DatabaseBundle.getResource();

    /**
     * restartByChange starts true, so deinitialize prompts unless a caller turns it off;
     * autoShowServerSettings stays false until setAutoShowServerSettings sets it, and
     * hierarchyChanged clears it after one use.
     */
    private boolean restartByChange = true, autoShowServerSettings = false;

    /**
     * Optional text for the server settings dialog; null means none, and
     * serverSettingsButtonActionPerformed resets it to null after handing it over.
     */
    private String serverSettingsMessage;

    private AutoLoginSettingsPanel autoLoginSettingsPanel;
    /**
     * The four display components hold the values being edited; deinitialize reads and stores
     * them, so they, not the sub-dialogs, carry the panel's state between clicks.
     */
    private ClientSettingsDisplay clientSettings;
    private JButton clientSettingsButton;
    /**
     * Protected, as are messageTitle and serverTitle, so subclasses and the package can reach
     * these labels; update() still resets both titles' visibility whenever it runs.
     */
    protected JLabel clientTitle;
    private JButton devFunctions;
    private JLabel filler;
    private JLabel loginLabel;
    /**
     * Red bold text in row 12 that setMessage fills or clears; this class never hides the label
     * itself, only its text changes, unlike messageTitle.
     */
    private JLabel message;
    protected JLabel messageTitle;
    private JLabel modeLabel;
    private ModeSettingsDisplay modeSettings;
    private JButton modeSettingsButton;
    /**
     * Panel holding the repair, backup, restore and developer buttons in row 0.
     */
    private JPanel northButtons;
    private JButton repairButton;
    private JButton restore;
    private JButton securitySave;
    private JLabel securitySaveLabel;
    private SecuritySaveSettingsDisplay securitySaveSettings;
    private JButton securitySaveSettingsButton;
    private ServerSettingsDisplay serverSettings;
    private JButton serverSettingsButton;
    protected JLabel serverTitle;

    public DatabaseSettingsDialog() {
        // The components must exist before the visibility calls below touch them.
        initComponents();
        // The error heading starts hidden; setMessage shows it when a non-blank message arrives.
        messageTitle.setVisible(false);
        // Registering here lets hierarchyChanged see the panel's showing changes, which drive the
        // automatic opening of the server dialog.
        addHierarchyListener(this);
        // Without authentication, developer functions are always shown. With it, they appear only
        // when the database is running, a user is logged in, and that user has ROOT.
        if (!DatabaseConfiguration.isAuthenticationEnabled()) {
            devFunctions.setVisible(true);
        } else {
            // The && chain short-circuits, so getUser is asked for only when the database runs,
            // and hasPrivilege only on a non-null user. The check runs once, so a privilege change
            // after construction does not show or hide the button.
            devFunctions.setVisible(
                    Database.getInstance().isRunning()
                    && Database.getInstance().getUserHandler().getUser() != null
                    && Database.getInstance().getUserHandler().getUser().hasPrivilege(Privilege.ROOT));
        }
    }

    /**
     * Keeps the backup heading, display and change button in step; update() is its only caller in
     * this class.
     */
    private void setSecuritySaveSettingsVisible(boolean visible) {
        securitySaveLabel.setVisible(visible);
        securitySaveSettings.setVisible(visible);
        securitySaveSettingsButton.setVisible(visible);
    }

    /**
     * Loads state into the displays in a fixed order: mode first, then the settings objects, and
     * update() last, because update() reads the mode back from modeSettings.
     */
    @Override
    public void initialize() {
        // Restore is hidden in client mode, where the local database is not the one in use.
        restore.setVisible(Database.getInstance().getMode() != DatabaseMode.CLIENT_MODE);
        if (DatabaseConfiguration.isAuthenticationEnabled()) {
            // A forced mode locks the selector and hides its button, but the forced mode is still
            // displayed.
            modeSettings.setEnabled(Database.getInstance().getForcedMode() == null);
            modeSettingsButton.setVisible(Database.getInstance().getForcedMode() == null);
            // Without a forced mode, the stored "database.mode" id is looked up in
            // DatabaseMode.MODES; if nothing is stored, the id of INVALID_MODE is the lookup key.
            // A forced mode wins over the stored value.
            modeSettings.setMode(
                    Database.getInstance().getForcedMode() != null
                    ? Database.getInstance().getForcedMode()
                    : DatabaseMode.MODES.get(Settings.getInstance().get("database.mode", DatabaseMode.INVALID_MODE.getId())));
            // The auto-login panel loads its own state, and only with authentication on;
            // deinitialize calls its deinitialize under the same condition.
            autoLoginSettingsPanel.initialize();
            // Fresh objects are loaded into the displays; deinitialize later compares the edited
            // objects with new fresh ones to detect changes.
            clientSettings.setSettings(new ClientSettings());
            serverSettings.setSettings(new ServerSettings());
        } else {
            // The selector is locked and its button hidden, so the user cannot leave embedded mode
            // here.
            modeSettings.setEnabled(false);
            modeSettingsButton.setVisible(false);
            // Without authentication only embedded mode is offered, and client or server settings
            // are never loaded.
            modeSettings.setMode(DatabaseMode.EMBEDDED_MODE);
        }
        // Backup settings load in both branches, matching deinitialize, which stores them
        // regardless of authentication.
        securitySaveSettings.setSettings(new SecuritySaveSettings());
        update();
    }

    /**
     * Visibility depends on the mode shown in the dialog, not the running one, so it must be rerun
     * after every mode change.
     */
    private void update() {
        // Worked cases: CLIENT_MODE shows the client heading, display and button and hides the
        // server and backup rows; SERVER_MODE shows the server rows and the backup rows; any other
        // mode, such as EMBEDDED_MODE, shows only the backup rows among these.
        DatabaseMode mode = modeSettings.getMode();
        clientTitle.setVisible(mode == DatabaseMode.CLIENT_MODE);
        // The auto-login rows depend only on the authentication flag, not on the mode.
        loginLabel.setVisible(DatabaseConfiguration.isAuthenticationEnabled());
        autoLoginSettingsPanel.setVisible(DatabaseConfiguration.isAuthenticationEnabled());
        clientSettings.setVisible(mode == DatabaseMode.CLIENT_MODE);
        clientSettingsButton.setVisible(mode == DatabaseMode.CLIENT_MODE);
        serverTitle.setVisible(mode == DatabaseMode.SERVER_MODE);
        serverSettings.setVisible(mode == DatabaseMode.SERVER_MODE);
        serverSettingsButton.setVisible(mode == DatabaseMode.SERVER_MODE);
        // Backup settings apply only when the data is local, so they are hidden in client mode.
        setSecuritySaveSettingsVisible(mode != DatabaseMode.CLIENT_MODE);
    }

    /**
     * Derives the baseline mode, decides whether a restart is needed, writes the settings, then
     * prompts. For example, stored EMBEDDED_MODE with SERVER_MODE chosen in the dialog sets
     * restartNeeded from the mode check alone; unchanged SERVER_MODE with edited server settings
     * sets it through the server comparison.
     */
    @Override
    public void deinitialize() {

        // The baseline is the mode that is stored or forced now, not the running one, so only
        // edits made in this dialog count as changes.
        DatabaseMode mode = Database.getInstance().getForcedMode() != null
                ? Database.getInstance().getForcedMode()
                : DatabaseMode.MODES.get(Settings.getInstance().get("database.mode", DatabaseMode.INVALID_MODE.getId()));
        // Starts false; any of the three checks below can set it and none clears it.
        boolean restartNeeded = false;

        // The modes are compared with !=, by reference, so a different instance of an equal mode
        // would also count as a change.
        if (mode != modeSettings.getMode()) {
            restartNeeded = true;
        }
        // A fresh ClientSettings is read from storage, so comparing against it detects unsaved
        // edits. This has to run before store() below, which would make them equal.
        if (mode == DatabaseMode.CLIENT_MODE && !clientSettings.getSettings().equals(new ClientSettings())) {
            restartNeeded = true;
        }
        // Only the baseline mode's settings matter: editing server settings while the stored mode
        // is client mode does not by itself trigger a restart.
        if (mode == DatabaseMode.SERVER_MODE && !serverSettings.getSettings().equals(new ServerSettings())) {
            restartNeeded = true;
        }

        // A forced mode is never persisted here, so the user's own choice survives for runs
        // without a forced mode.
        if (Database.getInstance().getForcedMode() == null) {
            // The selected mode's id goes under the same key that initialize and the baseline
            // above read.
            Settings.getInstance().set("database.mode", modeSettings.getMode().getId());
        }
        // Security-save settings are stored even when authentication is disabled, unlike the
        // client and server settings.
        securitySaveSettings.getSettings().store();
        if (DatabaseConfiguration.isAuthenticationEnabled()) {
            // Client and server settings are both stored whatever the mode, so edits to the
            // inactive one are kept for a later switch.
            clientSettings.getSettings().store();
            serverSettings.getSettings().store();
            // Hands the auto-login panel its own store step, paired with its initialize call in
            // initialize().
            autoLoginSettingsPanel.deinitialize();
        }
        // The forced-mode branch stores the running mode before the restart prompt, so the saved
        // "database.mode" matches what is actually running rather than a stale value.
        if (restartByChange && restartNeeded) {
            if (Database.getInstance().getForcedMode() != null) {
                Settings.getInstance().set("database.mode", Database.getInstance().getMode().getId());
            }
            // The prompt comes after every store above, so all settings are already written when
            // it appears.
            RestartToChange.showStrictDialog();
        }
    }

    /**
     * Shows text in the red area at the bottom; for example "   " hides the heading and clears the
     * label, because trim() leaves it empty.
     */
    public void setMessage(String string) {
        // A null or blank message hides the error title and clears the text.
        if (string == null || string.trim().isEmpty()) {
            messageTitle.setVisible(false);
            message.setText("");
        } else {
            messageTitle.setVisible(true);
            message.setText(string);
        }
    }

    /**
     * Takes effect on the next showing change. The message is passed to the server dialog the
     * first time it opens.
     */
    public void setAutoShowServerSettings(boolean autoShowServerSettings, String message) {
        this.autoShowServerSettings = autoShowServerSettings;
        this.serverSettingsMessage = message;
    }

    /**
     * When false, deinitialize still stores settings but never asks for a restart.
     */
    public void setRestartByChange(boolean restartByChange) {
        this.restartByChange = restartByChange;
    }

    @Override
    public String getTitle() {
        // The title comes from the static bundle, not the local one in initComponents.
        return bundle.getString("DB_DATABASE_SETTINGS");
    }

    @Override
    public Icon getLogo() {
        return OnebitIcon.get("onebit_14", 48);
    }

    @Override
    public void hierarchyChanged(HierarchyEvent e) {
        // This opens the server settings dialog only once, on the first showing change while the
        // server section is visible. The flag is cleared before the call so a nested hierarchy
        // event cannot reopen it.
        if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) > 0 && autoShowServerSettings && serverSettings.isVisible()) {
            autoShowServerSettings = false;
            // A null event is passed; the handler does not read it.
            serverSettingsButtonActionPerformed(null);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        // Layout map for the GridBagLayout below: column 0 holds headings and displays, column 1
        // the change buttons, column 2 a filler. Rows: 0 toolbar, 1 mode label, 2 mode display, 3
        // backup heading, 4 backup display, 5 client heading, 6 client display, 7 server heading,
        // 8 server display, 9 login label, 10 auto-login panel, 11 error heading, 12 error
        // message.
        modeSettings = new ModeSettingsDisplay();
        securitySaveSettings = new SecuritySaveSettingsDisplay();
        clientSettings = new ClientSettingsDisplay();
        serverSettings = new ServerSettingsDisplay();
        message = new JLabel();
        clientTitle = new JLabel();
        serverTitle = new JLabel();
        clientSettingsButton = new JButton();
        serverSettingsButton = new JButton();
        securitySaveLabel = new JLabel();
        securitySaveSettingsButton = new JButton();
        modeLabel = new JLabel();
        modeSettingsButton = new JButton();
        messageTitle = new JLabel();
        loginLabel = new JLabel();
        autoLoginSettingsPanel = new AutoLoginSettingsPanel();
        northButtons = new JPanel();
        repairButton = new JButton();
        securitySave = new JButton();
        restore = new JButton();
        devFunctions = new JButton();
        filler = new JLabel();

        // Minimum and preferred size match, both 750 by 550 pixels.
        setMinimumSize(new Dimension(750, 550));
        setName(""); // NOI18N
        setPreferredSize(new Dimension(750, 550));
        setLayout(new GridBagLayout());

        // Each component gets a fresh GridBagConstraints so no field set for one leaks into the
        // next.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // Displays are indented 20 pixels on the left, under their headings, which start at x 0.
        gridBagConstraints.insets = new Insets(0, 20, 5, 20);
        add(modeSettings, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 20, 0, 20);
        add(securitySaveSettings, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 20, 0, 20);
        add(clientSettings, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 20, 0, 20);
        add(serverSettings, gridBagConstraints);

        message.setFont(new Font("DejaVu Sans", Font.BOLD, 13)); // NOI18N
        message.setForeground(Color.red);
        message.setVerticalAlignment(SwingConstants.TOP);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        // Only this label has a vertical weight, so all spare height goes to row 12 and the rows
        // above stay packed at the top.
        add(message, gridBagConstraints);

        clientTitle.setFont(clientTitle.getFont().deriveFont(clientTitle.getFont().getSize()+4f));
        // This local bundle shadows the static one inside this method; both may name the same
        // resource.
        ResourceBundle bundle = ResourceBundle.getBundle("net/norvoto/ws/database/Bundle"); // NOI18N
        clientTitle.setText(bundle.getString("DB_CLIENT_SETTINGS")
        ); // NOI18N
        // A maximum width of 10000 with minimum and preferred width 0 lets the heading stretch
        // with its column without ever widening it; the height is fixed at 32 pixels.
        clientTitle.setMaximumSize(new Dimension(10000, 32));
        clientTitle.setMinimumSize(new Dimension(0, 32));
        clientTitle.setPreferredSize(new Dimension(0, 32));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 20);
        add(clientTitle, gridBagConstraints);

        serverTitle.setFont(serverTitle.getFont().deriveFont(serverTitle.getFont().getSize()+4f));
        serverTitle.setText(bundle.getString("DB_SERVER_SETTINGS")
        ); // NOI18N
        serverTitle.setMaximumSize(new Dimension(10000, 32));
        serverTitle.setMinimumSize(new Dimension(0, 32));
        serverTitle.setPreferredSize(new Dimension(0, 32));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 20);
        add(serverTitle, gridBagConstraints);

        clientSettingsButton.setIcon(OnebitIcon.get("onebit_20", 22)
        );
        clientSettingsButton.setText(bundle.getString("DB_CHANGE")); // NOI18N
        clientSettingsButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        // Each button forwards to a private handler; the client and server handlers are also
        // called directly with a null event elsewhere in this class.
        clientSettingsButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                DatabaseSettingsDialog.this.clientSettingsButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        // Column 1, row 6 puts the button beside the client display; the server, backup and mode
        // buttons pair with rows 8, 4 and 2 the same way.
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        add(clientSettingsButton, gridBagConstraints);

        serverSettingsButton.setIcon(OnebitIcon.get("onebit_20", 22)
        );
        serverSettingsButton.setText(bundle.getString("DB_CHANGE")); // NOI18N
        serverSettingsButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        serverSettingsButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                DatabaseSettingsDialog.this.serverSettingsButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        add(serverSettingsButton, gridBagConstraints);

        securitySaveLabel.setFont(securitySaveLabel.getFont().deriveFont(securitySaveLabel.getFont().getSize()+4f));
        securitySaveLabel.setText(bundle.getString("DB_BACKUP")
        ); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 20);
        add(securitySaveLabel, gridBagConstraints);

        securitySaveSettingsButton.setIcon(OnebitIcon.get("onebit_20", 22)
        );
        securitySaveSettingsButton.setText(bundle.getString("DB_CHANGE")); // NOI18N
        securitySaveSettingsButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        securitySaveSettingsButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                DatabaseSettingsDialog.this.securitySaveSettingsButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        add(securitySaveSettingsButton, gridBagConstraints);

        modeLabel.setFont(modeLabel.getFont().deriveFont(modeLabel.getFont().getSize()+4f));
        modeLabel.setText(bundle.getString("DB_MODE"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 20);
        add(modeLabel, gridBagConstraints);

        modeSettingsButton.setIcon(OnebitIcon.get("onebit_20", 22)
        );
        modeSettingsButton.setText(bundle.getString("DB_CHANGE")); // NOI18N
        modeSettingsButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        modeSettingsButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                DatabaseSettingsDialog.this.modeSettingsButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(modeSettingsButton, gridBagConstraints);

        // Error heading in row 11, hidden by the constructor and toggled by setMessage.
        messageTitle.setFont(new Font("DejaVu Sans", Font.BOLD, 16)); // NOI18N
        messageTitle.setForeground(Color.red);
        messageTitle.setText(bundle.getString("DB_ERROR"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(messageTitle, gridBagConstraints);

        loginLabel.setFont(loginLabel.getFont().deriveFont(loginLabel.getFont().getSize()+4f));
        loginLabel.setText(bundle.getString("DB_AUTO_LOGIN"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(loginLabel, gridBagConstraints);

        // The auto-login panel is not stretched, unlike the displays above, which fill
        // horizontally.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(autoLoginSettingsPanel, gridBagConstraints);

        // The toolbar places its four buttons left to right in insertion order.
        northButtons.setLayout(new FlowLayout(FlowLayout.LEFT));

        repairButton.setIcon(OnebitIcon.get("onebit_34", 22)
        );
        repairButton.setText(bundle.getString("DB_FIX")); // NOI18N
        repairButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                DatabaseSettingsDialog.this.repairButtonActionPerformed(evt);
            }
        });
        northButtons.add(repairButton);

        securitySave.setIcon(TangoIcon.get("devices/media-floppy", 22)
        );
        securitySave.setText(bundle.getString("DB_BACKUP"));
        securitySave.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                DatabaseSettingsDialog.this.securitySaveActionPerformed(evt);
            }
        });
        northButtons.add(securitySave);

        restore.setIcon(TangoIcon.get("actions/view-refresh", 22)
        );
        restore.setText(bundle.getString("RESTORE")); // NOI18N
        restore.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                DatabaseSettingsDialog.this.restoreActionPerformed(evt);
            }
        });
        northButtons.add(restore);

        devFunctions.setIcon(TangoIcon.get("emblems/emblem-system", 22)
        );
        devFunctions.setText(bundle.getString("DEV_FUNCTIONS")); // NOI18N
        devFunctions.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                DatabaseSettingsDialog.this.devFunctionsActionPerformed(evt);
            }
        });
        northButtons.add(devFunctions);

        // With no gridx or gridy set, the defaults put this panel in row 0, above the mode label
        // at row 1.
        gridBagConstraints = new GridBagConstraints();
        // Spanning two columns keeps the toolbar clear of the filler column.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(northButtons, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        // The filler spans all 13 rows in column 2 and takes the spare horizontal space, keeping
        // the settings left-aligned.
        gridBagConstraints.gridheight = 13;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        add(filler, gridBagConstraints);

    }
    // </editor-fold>                        

    private void clientSettingsButtonActionPerformed(ActionEvent evt) {
        // Accepted dialog values replace the display's settings; cancelling leaves them as they
        // were. The mode handler also calls this with a null event after a switch into client
        // mode.
        ClientSettingsDialog d = new ClientSettingsDialog();
        d.setSettings(clientSettings.getSettings());
        SuperDialog sd = new SuperDialog(d);
        if (sd.showDialog()) {
            clientSettings.setSettings(d.getSettings());
        }
    }

    private void serverSettingsButtonActionPerformed(ActionEvent evt) {
        ServerSettingsDialog d = new ServerSettingsDialog();
        d.setSettings(serverSettings.getSettings());
        // The message is shown once, then cleared, so later clicks open the dialog without it.
        if (serverSettingsMessage != null) {
            d.setMessage(serverSettingsMessage);
            serverSettingsMessage = null;
        }
        SuperDialog sd = new SuperDialog(d);
        if (sd.showDialog()) {
            serverSettings.setSettings(d.getSettings());
        }
    }

    private void securitySaveSettingsButtonActionPerformed(ActionEvent evt) {
        SecuritySaveSettingsDialog d = new SecuritySaveSettingsDialog();
        // Same accept-or-discard pattern as the client and server handlers.
        d.setSettings(securitySaveSettings.getSettings());
        SuperDialog sd = new SuperDialog(d);
        if (sd.showDialog()) {
            securitySaveSettings.setSettings(d.getSettings());
        }
    }

    private void modeSettingsButtonActionPerformed(ActionEvent evt) {
        // Captured before the dialog so the handler can tell a real switch from re-confirming the
        // same mode.
        DatabaseMode oldMode = modeSettings.getMode();
        ModeSettingsDialog d = new ModeSettingsDialog();
        d.setMode(oldMode);
        SuperDialog sd = new SuperDialog(d);
        if (sd.showDialog()) {
            modeSettings.setMode(d.getMode());
            // update() must follow setMode so the client and server sections and the backup
            // section match the new mode before the client dialog can open.
            update();
            // Switching into client mode opens the client settings dialog at once, since that mode
            // needs connection settings. Re-confirming the same mode does not.
            if (!Objects.equals(oldMode, modeSettings.getMode()) && modeSettings.getMode() == DatabaseMode.CLIENT_MODE) {
                clientSettingsButtonActionPerformed(null);
            }
        }
    }

    /**
     * Any exception from the repair dialog, the repair or the rebuild is caught and logged, so
     * none leaves this button handler.
     */
    private void repairButtonActionPerformed(ActionEvent evt) {
        try {
            DatabaseRepairDialog d = new DatabaseRepairDialog();
            SuperDialog sd = new SuperDialog(d);
            if (sd.showDialog()) {
                // Structure repair and rebuild are alternatives. A rebuild is always preceded by a
                // security save.
                if (d.isStructureSelected()) {
                    // Structure repair goes straight to the engine; no backup is taken first on
                    // this path.
                    Database.getInstance().getEngine().repair();
                } else {
                    if (d.isRebuildSelected()) {
                        // This backup passes false as the second flag, where the backup button
                        // passes true.
                        Database.getInstance().getSecuritySaveHandler().securitySaveWithDialog(true, false);
                        Database.getInstance().rebuild();
                    }
                }
            }
        } catch (Exception e) {
            Log.error("Manual repair of database.", e);
        }
    }

    private void securitySaveActionPerformed(ActionEvent evt) {
        // Same backup call as before a rebuild, differing only in the second flag.
        Database.getInstance().getSecuritySaveHandler().securitySaveWithDialog(true, true);
    }

    private void restoreActionPerformed(ActionEvent evt) {
        // A new SecuritySaver is created on each click; initialize() hides this button in client
        // mode.
        new SecuritySaver().restore();
    }

    /**
     * Builds a new popup on every click with six items: SQL query, settings copy, three
     * password-guarded conversions, and an address export that asks for root authorization.
     */
    private void devFunctionsActionPerformed(ActionEvent evt) {
        JPopupMenu menu = new JPopupMenu();
        JMenuItem sqlQuery = new JMenuItem(bundle.getString("DB_SQL_QUERY")
        );
        sqlQuery.addActionListener(
                (ae) -> {
                    Database.getInstance().getQueryExecutor().query();
                });
        menu.add(sqlQuery);
        JMenuItem copySettings = new JMenuItem(
                bundle.getString("COPY_SETTINGS")
        );
        copySettings.addActionListener(
                (ae) -> {
                    DatabaseSettingsConverter.convertSettings();
                });
        menu.add(copySettings);
        // The three conversion items repeat one prompt: a password field in a JOptionPane with
        // custom OK and Cancel buttons, Cancel being the default. The return value is the index of
        // the chosen button, so 0 means OK; closing the window returns CLOSED_OPTION and nothing
        // runs.
        JMenuItem convertUsers = new JMenuItem("Ügyfelek konvertálása");
        convertUsers.addActionListener(
                (ae) -> {
                    JPanel panel = new JPanel();
                    JLabel label = new JLabel(DatabaseBundle.getString("DB_TYPE_PASSWORD") + ":");
                    JPasswordField pass = new JPasswordField(10);
                    panel.add(label);
                    panel.add(pass);
                    String[] options = new String[]{
                        DatabaseBundle.getString("DIALOG_OK"),
                        DatabaseBundle.getString("DIALOG_CANCEL")};
                    int option = JOptionPane.showOptionDialog(
                            null, panel, DatabaseBundle.getString("DB_TYPE_PASSWORD"),
                            JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE,
                            null, options, options[1]);
                    if (option == 0) // pressing OK button
                    {
                        // getPassword returns a char array, turned into a String only for the
                        // comparison below; a mismatch shows an error and runs no conversion.
                        char[] password = pass.getPassword();
                        if ("PASSWORD_PLACEHOLDER".equals(
                                new String(password))) {
                            // Maps PRODUCT_ID to the customer of its linked worksheet; if the join
                            // yields several rows for one product, the last row read wins because
                            // put overwrites.
                            Map<Integer, Integer> ids = new HashMap<>();
                            // Only the read runs inside updateWithRetry; the lambda's Boolean
                            // result is not used here.
                            Database.getInstance().updateWithRetry(
                                    "Convert customers.",
                                    () -> {
                                        try (ResultSet r = Database.getInstance().createStatement().
                                                executeQuery(
                                                        "SELECT PRODUCT_ID, WORKSHEET.CUSTOMER_ID FROM PRODUCT LEFT OUTER JOIN WORKSHEET ON PRODUCT.CONNECTION_KEY='WORKSHEET' AND PRODUCT.CONNECTION_ID=WORKSHEET.WORKSHEET_ID")) {
                                            while (r.next()) {
                                                // Products without a linked worksheet get a null
                                                // customer. They are kept in the map and skipped by
                                                // the null check below.
                                                ids.put((Integer) r.getObject(1), (Integer) r.getObject(2));
                                            }
                                        }
                                        return Boolean.TRUE;
                                    });
                            // Updates run one by one outside the retry block, so a failure
                            // part-way leaves the earlier rows already changed.
                            for (Integer i : ids.keySet()) {
                                // Example: product 5 linked to a worksheet of customer 12 produces
                                // UPDATE PRODUCT SET BUYER_ID=12 WHERE PRODUCT_ID=5, with both
                                // values concatenated into the SQL text.
                                Integer k = ids.get(i);
                                if (k != null) {
                                    Database.getInstance().getQueryExecutor().
                                            executeUpdate("UPDATE PRODUCT SET BUYER_ID="
                                                    + k + " WHERE PRODUCT_ID=" + i);
                                }
                            }
                        } else {
                            Io.showErrorMessage(DatabaseBundle.getString("DB_TYPE_PASSWORD"), DatabaseBundle.getString("DB_WRONG_PASSWORD"));
                        }
                    }
                });
        menu.add(convertUsers);
        JMenuItem convertThings = new JMenuItem("Tárgyak konvertálása");
        convertThings.addActionListener(
                (ae) -> {
                    JPanel panel = new JPanel();
                    JLabel label = new JLabel(DatabaseBundle.getString("DB_TYPE_PASSWORD") + ":");
                    JPasswordField pass = new JPasswordField(10);
                    panel.add(label);
                    panel.add(pass);
                    String[] options = new String[]{
                        DatabaseBundle.getString("DIALOG_OK"),
                        DatabaseBundle.getString("DIALOG_CANCEL")};
                    int option = JOptionPane.showOptionDialog(
                            null, panel, DatabaseBundle.getString("DB_TYPE_PASSWORD"),
                            JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE,
                            null, options, options[1]);
                    if (option == 0) // pressing OK button
                    {
                        char[] password = pass.getPassword();
                        if ("PASSWORD_PLACEHOLDER".equals(
                                new String(password))) {
                            // Maps THING_ID to the integer parsed from the DATA_27 text, which the
                            // loop below copies into DATA_48.
                            Map<Integer, Integer> ids = new HashMap<>();
                            Database.getInstance().updateWithRetry(
                                    "Convert things.",
                                    () -> {
                                        try (ResultSet r = Database.getInstance().createStatement().
                                                executeQuery(
                                                        "SELECT THING_ID, DATA_27 FROM THING")) {
                                            while (r.next()) {
                                                String s = (String) r.getObject(2);
                                                try {
                                                    // Rows where DATA_27 is null or not an integer are
                                                    // skipped silently.
                                                    Integer i = Integer.valueOf(s);
                                                    // put runs only after a successful parse;
                                                    // Integer.valueOf does not trim, so "42" is stored
                                                    // as 42 while " 42" is skipped like any non-number.
                                                    ids.put(r.getInt(1), i);
                                                } catch (Exception e) {
                                                }
                                            }
                                        }
                                        return Boolean.TRUE;
                                    });
                            // Example: THING_ID 3 with DATA_27 "42" produces UPDATE THING SET
                            // DATA_48=42 WHERE THING_ID=3. Each update runs on its own, outside
                            // the retry block.
                            for (Integer i : ids.keySet()) {
                                Integer k = ids.get(i);
                                if (k != null) {
                                    Database.getInstance().getQueryExecutor().
                                            executeUpdate("UPDATE THING SET DATA_48="
                                                    + k + " WHERE THING_ID=" + i);
                                }
                            }
                        } else {
                            Io.showErrorMessage(DatabaseBundle.getString("DB_TYPE_PASSWORD"), DatabaseBundle.getString("DB_WRONG_PASSWORD"));
                        }
                    }
                });
        menu.add(convertThings);
        JMenuItem other = new JMenuItem("Egyéb");
        other.addActionListener(
                (ae) -> {
                    JPanel panel = new JPanel();
                    JLabel label = new JLabel(DatabaseBundle.getString("DB_TYPE_PASSWORD") + ":");
                    JPasswordField pass = new JPasswordField(10);
                    panel.add(label);
                    panel.add(pass);
                    String[] options = new String[]{
                        DatabaseBundle.getString("DIALOG_OK"),
                        DatabaseBundle.getString("DIALOG_CANCEL")};
                    int option = JOptionPane.showOptionDialog(
                            null, panel, DatabaseBundle.getString("DB_TYPE_PASSWORD"),
                            JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE,
                            null, options, options[1]);
                    if (option == 0) // pressing OK button
                    {
                        char[] password = pass.getPassword();
                        if ("PASSWORD_PLACEHOLDER".equals(
                                new String(password))) {
                            // A list rather than a map, because the shift below depends on the
                            // ORDER BY order of the rows.
                            List<Integer[]> ids = new ArrayList<>();
                            Database.getInstance().updateWithRetry(
                                    "Extra conversion.",
                                    () -> {
                                        // Only worksheets with ids from 1708 to 2185 inclusive are
                                        // read, in ascending id order.
                                        try (ResultSet r = Database.getInstance().createStatement().
                                                executeQuery(
                                                        "SELECT WORKSHEET_ID, THING_ID, CUSTOMER_ID FROM WORKSHEET WHERE WORKSHEET_ID<=2185 AND WORKSHEET_ID>=1708 ORDER BY WORKSHEET_ID")) {
                                            while (r.next()) {
                                                try {
                                                    // Each entry holds worksheet id, thing id and
                                                    // customer id at indexes 0, 1 and 2.
                                                    Integer[] d = new Integer[3];
                                                    d[0] = r.getInt(1);
                                                    d[1] = r.getInt(2);
                                                    // getInt returns 0 for SQL NULL, so a missing
                                                    // THING_ID or CUSTOMER_ID is carried forward as 0,
                                                    // not skipped.
                                                    d[2] = r.getInt(3);
                                                    ids.add(d);
                                                } catch (Exception e) {
                                                }
                                            }
                                        }
                                        return Boolean.TRUE;
                                    });
                            // Each worksheet takes the THING_ID and CUSTOMER_ID of the next row in
                            // WORKSHEET_ID order, so values shift down by one row. With rows 1708,
                            // 1709, 1710, row 1708 gets 1709's values and 1709 gets 1710's. The
                            // last row is never written, and with fewer than two rows the loop
                            // does nothing.
                            for (int i = 0; i < ids.size() - 1; i++) {
                                // Index i+1 supplies the values and index i the target row, which
                                // is why the loop stops one short of the end.
                                Database.getInstance().getQueryExecutor().
                                        executeUpdate("UPDATE WORKSHEET SET THING_ID="
                                                + ids.get(i + 1)[1] + ", CUSTOMER_ID=" + ids.get(i + 1)[2] + " WHERE WORKSHEET_ID=" + ids.get(i)[0]);
                            }
                        } else {
                            Io.showErrorMessage(DatabaseBundle.getString("DB_TYPE_PASSWORD"), DatabaseBundle.getString("DB_WRONG_PASSWORD"));
                        }
                    }
                });
        menu.add(other);
        JMenuItem downloadAddresses = new JMenuItem("Régi e-mail címtár letöltése (v2)");
        downloadAddresses.addActionListener(
                (ae) -> {
                    // Root authorization is required here regardless of the privilege check that
                    // made this menu visible.
                    if (!Database.getInstance().getAuthorizationHandler()
                            .authorizeRoot(true).isAuthorized()) {
                        return;
                    }
                    // Read errors are caught inside the lambda and logged, and the rows gathered
                    // so far are still returned, so a failed read can yield a partial or empty
                    // CSV.
                    List<String[]> list = Database.getInstance().queryWithRetry(
                            "Get addresses",
                            () -> {
                                List<String[]> results = new ArrayList<>();
                                try (Statement s = Database.getInstance().createStatement();
                                        ResultSet r = s.executeQuery("SELECT ADDRESS, NAME FROM EMAIL_ADDRESS")) {
                                    while (r.next()) {
                                        String address = (String) r.getObject(1);
                                        String name = (String) r.getObject(2);
                                        // Name goes first and address second, matching the column
                                        // order writeCsv writes.
                                        results.add(new String[]{name, address});
                                    }
                                } catch (Exception e) {
                                    Log.error("Load addresses.", e);
                                }
                                return results;
                            });

                    JFileChooser fileChooser = new JFileChooser();
                    fileChooser.setDialogTitle("Mentés helyének kiválasztása");
                    // The chooser proposes a default file name; the extension filter only narrows
                    // the listing, so the chosen name is checked for the extension below.
                    fileChooser.setSelectedFile(new File("E-mail címek.csv"));

                    // CSV szűrő beállítása, hogy csak .csv fájlokat lehessen kiválasztani
                    FileNameExtensionFilter filter = new FileNameExtensionFilter("CSV fájlok", "csv");
                    fileChooser.setFileFilter(filter);

                    // Mentés párbeszédablak megjelenítése
                    int userSelection = fileChooser.showSaveDialog(null);

                    // Cancelling the chooser discards the list already read from the database.
                    if (userSelection == JFileChooser.APPROVE_OPTION) {
                        String filePath = fileChooser.getSelectedFile().getAbsolutePath();

                        // Ha a fájlnévben nincs .csv kiterjesztés, hozzáadja
                        if (!filePath.toLowerCase().endsWith(".csv")) {
                            filePath += ".csv";
                        }
                        // writeCsv logs its own write errors, so nothing here reports a failed
                        // save to the user.
                        writeCsv(filePath, list);
                    }
                });
        menu.add(downloadAddresses);

        // The popup opens directly below the button.
        menu.show(devFunctions, 0, devFunctions.getHeight());
    }

    /**
     * Writes one "name;address" line per row, with null fields written as empty. Values are not
     * quoted, so a ';' inside a field shifts the columns. Each row needs at least two elements.
     * Write errors are only logged.
     */
    public static void writeCsv(String filePath, List<String[]> data) {
        // FileWriter uses the platform default charset and replaces any existing file at the path.
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(filePath))) {
            // An empty list yields an empty file.
            for (String[] row : data) {
                writer.write(row[0] == null ? ""
                        : row[0]);
                writer.write(";");
                writer.write(row[1] == null ? ""
                        : row[1]);
                writer.newLine();
            }
        } catch (IOException e) {
            Log.error("Export addresses", e);
        }
    }
}
