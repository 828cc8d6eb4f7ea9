/*
 * Builds a panel of three toggle buttons in one ButtonGroup for choosing the embedded, client or
 * server database mode, with a label below that describes the hovered or selected mode. Buttons
 * are enabled according to Database.getSupportedModes, or all disabled by load when the database
 * reports a forced mode. load selects either the forced mode or the one saved under the Settings
 * key database.mode. store writes the chosen mode's id back only when no mode is forced. Releasing
 * Escape or Enter on a button closes the surrounding dialog as cancel or OK.
 */
package net.norvoto.ws.database.mode;

import icon.tango.TangoIcon;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import net.norvoto.swings.WrapperIcon;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Settings;

public class ModeSettingsDialog extends DialogPanel implements DatabaseModeChanger, KeyListener {
    
    private static final ResourceBundle bundle = DatabaseBundle.getResource();
    
    /**
     * Hovering previews a mode's description. Leaving a button restores the text for the selected
     * one; if none is selected, the last hovered text stays.
     */
    private final MouseAdapter mouseAdapter = new MouseAdapter() {
        public void mouseEntered(MouseEvent e) {
            updateDescription(e.getSource());
        }
        
        public void mouseExited(MouseEvent e) {
            if (client.isSelected()) {
                updateDescription(client);
            }
            else if (standalone.isSelected()) {
                updateDescription(standalone);
            }
            else if (server.isSelected()) {
                updateDescription(server);
            }
        }
    };
    
    /**
     * Matches the source by identity against the three buttons; any other object leaves the label
     * unchanged.
     */
    private void updateDescription(Object c) {
        if (c == client) {
            description.setText(bundle.getString("DB_CLIENT_MODE_DESCRIPTION"));
        }
        else if (c == standalone) {
            description.setText(bundle.getString("DB_EMBEDDED_MODE_DESCRIPTION"));
        }
        else if (c == server) {
            description.setText(bundle.getString("DB_SERVER_MODE_DESCRIPTION"));
        }
    }
    
    public ModeSettingsDialog() {
        // initComponents must run first because the listener, text and icon calls below use the
        // fields it creates.
        initComponents();
        
        client.addKeyListener(this);
        server.addKeyListener(this);
        standalone.addKeyListener(this);
        
        client.addMouseListener(mouseAdapter);
        server.addMouseListener(mouseAdapter);
        standalone.addMouseListener(mouseAdapter);
        
        standalone.setText(DatabaseMode.EMBEDDED_MODE.getName());
        // Icons are drawn at 128 pixels to fill the 160-pixel square buttons, with the name
        // centered below them.
        standalone.setIcon(DatabaseMode.EMBEDDED_MODE.getIcon(128));
        client.setText(DatabaseMode.CLIENT_MODE.getName());
        client.setIcon(DatabaseMode.CLIENT_MODE.getIcon(128));
        server.setText(DatabaseMode.SERVER_MODE.getName());
        server.setIcon(DatabaseMode.SERVER_MODE.getIcon(128));
        
        // All buttons start disabled, and only modes that the database reports as supported are
        // switched back on.
        standalone.setEnabled(false);
        client.setEnabled(false);
        server.setEnabled(false);
        
        Collection<DatabaseMode> c = Database.getInstance().getSupportedModes();
        
        if (c.contains(DatabaseMode.EMBEDDED_MODE)) {
            standalone.setEnabled(true);
        }
        if (c.contains(DatabaseMode.CLIENT_MODE)) {
            client.setEnabled(true);
        }
        if (c.contains(DatabaseMode.SERVER_MODE)) {
            server.setEnabled(true);
        }
    }
    
    private void initComponents() {
        buttonGroup = new ButtonGroup();
        menu = new JToolBar();
        standalone = new JToggleButton();
        client = new JToggleButton();
        server = new JToggleButton();
        description = new JLabel();
        title = new JLabel();

        setMinimumSize(new Dimension(550, 360));
        setPreferredSize(new Dimension(550, 360));
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new GridBagLayout());

        menu.setFloatable(false);
        menu.setRollover(true);
        menu.setBorderPainted(false);
        menu.setOpaque(false);

        buttonGroup.add(standalone);
        standalone.setFont(new Font("DejaVu Sans", Font.PLAIN, 14));
        standalone.setBorderPainted(false);
        standalone.setCursor(new Cursor(Cursor.HAND_CURSOR));
        standalone.setHorizontalTextPosition(SwingConstants.CENTER);
        standalone.setMaximumSize(new Dimension(160, 160));
        standalone.setMinimumSize(new Dimension(160, 160));
        standalone.setPreferredSize(new Dimension(160, 160));
        standalone.setVerticalTextPosition(SwingConstants.BOTTOM);
        standalone.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                standaloneActionPerformed(evt);
            }
        });
        menu.add(standalone);

        buttonGroup.add(client);
        client.setFont(new Font("DejaVu Sans", Font.PLAIN, 14));
        client.setBorderPainted(false);
        client.setCursor(new Cursor(Cursor.HAND_CURSOR));
        client.setHorizontalTextPosition(SwingConstants.CENTER);
        client.setMaximumSize(new Dimension(160, 160));
        client.setMinimumSize(new Dimension(160, 160));
        client.setPreferredSize(new Dimension(160, 160));
        client.setVerticalTextPosition(SwingConstants.BOTTOM);
        client.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                clientActionPerformed(evt);
            }
        });
        menu.add(client);

        buttonGroup.add(server);
        server.setFont(new Font("DejaVu Sans", Font.PLAIN, 14));
        server.setBorderPainted(false);
        server.setCursor(new Cursor(Cursor.HAND_CURSOR));
        server.setHorizontalTextPosition(SwingConstants.CENTER);
        server.setMaximumSize(new Dimension(160, 160));
        server.setMinimumSize(new Dimension(160, 160));
        server.setPreferredSize(new Dimension(160, 160));
        server.setVerticalTextPosition(SwingConstants.BOTTOM);
        server.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                serverActionPerformed(evt);
            }
        });
        menu.add(server);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 20, 0);
        add(menu, gridBagConstraints);

        // The font is 2 points larger than the default. A preferred height of 0, combined with
        // vertical fill and weighty 0.5, lets the label take the height left below the buttons.
        description.setFont(description.getFont().deriveFont(description.getFont().getSize() + 2f));
        description.setVerticalAlignment(SwingConstants.TOP);
        description.setMaximumSize(new Dimension(1000, 1000));
        description.setMinimumSize(new Dimension(480, 0));
        description.setPreferredSize(new Dimension(480, 0));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        add(description, gridBagConstraints);

        title.setFont(new Font("DejaVu Sans", Font.PLAIN, 16));
        // This local bundle shadows the static one for the rest of the method and is loaded by its
        // resource path.
        ResourceBundle bundle = ResourceBundle.getBundle("net/norvoto/ws/database/Bundle");
        title.setText(bundle.getString("DB_NETWORK_MODE"));
        title.setMaximumSize(new Dimension(10000, 32));
        title.setMinimumSize(new Dimension(0, 32));
        title.setPreferredSize(new Dimension(0, 32));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        // Unlike menu and description, which sit in rows 1 and 2, the title has no explicit cell
        // and uses the default relative placement.
        add(title, gridBagConstraints);
    }

    private void standaloneActionPerformed(ActionEvent evt) {
        updateDescription(evt.getSource());
    }

    private void serverActionPerformed(ActionEvent evt) {
        updateDescription(evt.getSource());
    }

    private void clientActionPerformed(ActionEvent evt) {
        updateDescription(evt.getSource());
    }

    /**
     * The panel has no key listener of its own. Moving focus to the first button lets keyReleased
     * receive Escape and Enter.
     */
    private void formFocusGained(FocusEvent evt) {
        standalone.requestFocusInWindow();
    }

    private ButtonGroup buttonGroup;
    private JLabel description;
    private JToggleButton client;
    private JToolBar menu;
    private JToggleButton server;
    private JToggleButton standalone;
    private JLabel title;

    @Override
    public DatabaseMode getMode() {
        // CLIENT_MODE is returned when no button is selected, for example before load or setMode
        // has chosen one.
        DatabaseMode mode = DatabaseMode.CLIENT_MODE;
        
        if (standalone.isSelected()) {
            mode = DatabaseMode.EMBEDDED_MODE;
        }
        else if (client.isSelected()) {
            mode = DatabaseMode.CLIENT_MODE;
        }
        else if (server.isSelected()) {
            mode = DatabaseMode.SERVER_MODE;
        }
        return mode;
    }

    @Override
    public void setMode(DatabaseMode m) {
        // null or INVALID_MODE matches no branch and leaves the current selection and description
        // unchanged.
        if (m == DatabaseMode.EMBEDDED_MODE) {
            standalone.setSelected(true);
            updateDescription(standalone);
        }
        else if (m == DatabaseMode.CLIENT_MODE) {
            client.setSelected(true);
            updateDescription(client);
        }
        else if (m == DatabaseMode.SERVER_MODE) {
            server.setSelected(true);
            updateDescription(server);
        }
    }
    
    /**
     * Load calls this after the constructor for a forced mode, so it overrides the per-mode
     * enabling from getSupportedModes.
     */
    private void setButtonsEnabled(boolean enabled) {
        standalone.setEnabled(enabled);
        client.setEnabled(enabled);
        server.setEnabled(enabled);
    }
    
    public void load() {
        // A forced mode takes precedence over the saved one: it is selected and every button is
        // disabled, so the user cannot change it.
        if (Database.getInstance().getForcedMode() != null) {
            setMode(Database.getInstance().getForcedMode());
            setButtonsEnabled(false);
        }
        else {
            // The saved value is used directly as an index into MODES, so it must be 0, 1 or 2.
            // When the key is absent, the embedded mode's id is the default.
            setMode(DatabaseMode.MODES.get(Settings.getInstance().get("database.mode", DatabaseMode.EMBEDDED_MODE.getId())));
            // Enabling is recomputed here, which also re-enables buttons if an earlier forced-mode
            // load disabled them and the force has since gone.
            Collection<DatabaseMode> c = Database.getInstance().getSupportedModes();
            standalone.setEnabled(c.contains(DatabaseMode.EMBEDDED_MODE));
            client.setEnabled(c.contains(DatabaseMode.CLIENT_MODE));
            server.setEnabled(c.contains(DatabaseMode.SERVER_MODE));
        }
    }
    
    public void store() {
        // Skipped when a mode is forced, so the forced mode never overwrites the user's saved
        // choice.
        if (Database.getInstance().getForcedMode() == null) {
            Settings.getInstance().set("database.mode", getMode().getId());
        }
    }
    
    public String getTitle() {
        return bundle.getString("DB_SET_NETWORK_MODE");
    }

    public Icon getLogo() {
        return new WrapperIcon(64, TangoIcon.get("status/network-idle", 32));
    }

    @Override
    public void keyTyped(KeyEvent e) {
        
    }

    @Override
    public void keyPressed(KeyEvent e) {
    
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // dialog comes from DialogPanel and is checked for null before use. Escape hides it with
        // OK not pressed.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            if (dialog != null) {
                dialog.setOkPressed(false);
                dialog.setVisible(false);
            }
        }
        else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            // Enter closes as OK only if action(true) returns true; otherwise the dialog stays
            // open.
            if (dialog != null && action(true)) {
                dialog.setOkPressed(true);
                dialog.setVisible(false);
            }
        }
    }
}
