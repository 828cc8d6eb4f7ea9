/*
 * A Swing toolbar panel that edits a PrintSettings object in place through a font family combo, a
 * font size combo and a copies spinner, plus buttons for page setup, a customization dialog and
 * signing. setSettings pushes the settings into the controls while the listeners are detached.
 * After that, each combo change rebuilds the font in the settings and fires a named event through
 * the ActionListenerSet, and each spinner change writes the copy count. The setup and sign buttons
 * start hidden and appear only once a dialog or a non-empty sign list is supplied. Page setup and
 * setup both check the database authorization handler before opening any dialog.
 */
package net.norvoto.ws.print;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.norvoto.swings.ActionListenerSet;
import net.norvoto.swings.FontCellRenderer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.system.Initializer;

/**
 * Implements both listener interfaces itself, so installListeners and uninstallListeners can
 * attach and detach this one instance to the controls symmetrically.
 */
public class PDFPagePrinterToolBar extends javax.swing.JPanel implements ActionListener, ChangeListener
{

    private static final ResourceBundle bundle = PrintBundle.getResource();
    private PrintSettings settings;
    private PrintoutSettingsDialog settingsDialog;
    /**
     * Never added to the layout; the font and copies panels resize it to their own size and paint
     * it under their children, so those panels look like a button face.
     */
    private final JButton button = new JButton();
    /**
     * Events fired by this toolbar use this panel as source unless setActionListenerSet replaces
     * the set, after which all later events go through the replacement.
     */
    private ActionListenerSet actionListenerSet;
    private List<SignComponent> signComponents;
    private javax.swing.JSpinner copies;
    private javax.swing.JLabel copiesLabel;
    private javax.swing.JPanel copiesPanel;
    private javax.swing.JComboBox font;
    private javax.swing.JLabel fontLabel;
    private javax.swing.JPanel fontPanel;
    private javax.swing.JComboBox fontSize;
    private javax.swing.JButton pageSetup;
    private javax.swing.JButton setup;
    private javax.swing.JButton sign;

    public PDFPagePrinterToolBar()
    {
        // The controls must exist before they are hidden or have listeners added, so this call
        // comes first; models set inside it fire no events because no listener is attached yet.
        initComponents();
        setup.setVisible(false);
        actionListenerSet = new ActionListenerSet(this);
        installListeners();
        sign.setVisible(false);
    }

    /**
     * The same three registrations must be undone by uninstallListeners; adding them twice would
     * make each change write the settings and fire its event twice.
     */
    private void installListeners()
    {
        fontSize.addActionListener(this);
        font.addActionListener(this);
        copies.addChangeListener(this);
    }

    private void uninstallListeners()
    {
        fontSize.removeActionListener(this);
        font.removeActionListener(this);
        copies.removeChangeListener(this);
    }

    /**
     * Requires a non-null s. Listeners are detached while the controls are set, so filling them
     * does not write back into the settings or fire change events. Because the combos are not
     * editable, a size or name missing from their lists (for example size 14) leaves the previous
     * selection in place.
     */
    public void setSettings(PrintSettings s)
    {
        uninstallListeners();
        settings = s;
        // The size is compared as text, so it must match one of the strings "6" to "12" in the
        // model.
        fontSize.setSelectedItem(String.valueOf(s.getFont().getSize()));
        font.setSelectedItem(s.getFont().getName());
        copies.setValue(s.getCopies());
        installListeners();
    }

    public void setSignComponents(List<SignComponent> signComponents)
    {
        this.signComponents = signComponents;
        // A null or empty list keeps the sign button hidden.
        sign.setVisible(signComponents != null && !signComponents.isEmpty());
    }

    public PrintoutSettingsDialog getSettingsDialog()
    {
        return settingsDialog;
    }

    public void setSettingsDialog(PrintoutSettingsDialog settingsDialog)
    {
        this.settingsDialog = settingsDialog;
        // Passing null hides the setup button again; setupActionPerformed also returns early on
        // null.
        setup.setVisible(settingsDialog != null);
    }

    public ActionListenerSet getActionListenerSet()
    {
        return actionListenerSet;
    }

    public void setActionListenerSet(ActionListenerSet actions)
    {
        this.actionListenerSet = actions;
    }

    public void setPageSetupEnabled(boolean b)
    {
        pageSetup.setEnabled(b);
    }

    public void setPageSetupVisible(boolean b)
    {
        pageSetup.setVisible(b);
    }

    /**
     * Toggles visibility of the whole copies panel, label and spinner together, not the enabled
     * state.
     */
    public void setCopiesEnabled(boolean b)
    {
        copiesPanel.setVisible(b);
    }

    /**
     * Listeners stay attached here, so the spinner change reaches stateChanged and is written into
     * the settings when settings are present.
     */
    public void setCopies(int c)
    {
        copies.setValue(c);
    }

    /**
     * Reads the settings object, not the spinner, so it needs setSettings to have been called
     * first.
     */
    public int getCopies()
    {
        return settings.getCopies();
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Both branches rebuild the font from the current selection of both combos in plain style;
        // for example "Tinos" with "10" becomes a 10-point plain Tinos. The event fires even when
        // no settings are attached.
        if (e.getSource() == fontSize) {
            if (settings != null) {
                settings.setFont(new Font((String) font.getSelectedItem(), Font.PLAIN, Integer.valueOf((String) fontSize.getSelectedItem())));
            }
            actionListenerSet.fireActionPerformed("changeFontSize");
        } else if (e.getSource() == font) {
            if (settings != null) {
                settings.setFont(new Font((String) font.getSelectedItem(), Font.PLAIN, Integer.valueOf((String) fontSize.getSelectedItem())));
            }
            actionListenerSet.fireActionPerformed("changeFont");
        }
    }

    @Override
    public void stateChanged(ChangeEvent e)
    {
        if (e.getSource() == copies && settings != null) {
            settings.setCopies((Integer) copies.getValue());
        }
    }

    private void initComponents()
    {
        // Paints the shared button first so the panel, which is not opaque, shows its children
        // over a button background.
        fontPanel = new JPanel()
        {
            @Override
            public void paint(Graphics g)
            {
                button.setSize(getSize());
                button.paint(g);
                super.paint(g);
            }

        };
        fontLabel = new javax.swing.JLabel();
        fontSize = new javax.swing.JComboBox<>();
        font = new javax.swing.JComboBox<>();
        pageSetup = new javax.swing.JButton();
        setup = new javax.swing.JButton();
        copiesPanel = new JPanel() {
            @Override
            public void paint(Graphics g)
            {
                button.setSize(getSize());
                button.paint(g);
                super.paint(g);
            }

        };
        copiesLabel = new javax.swing.JLabel();
        copies = new javax.swing.JSpinner();
        sign = new javax.swing.JButton();

        setLayout(new java.awt.GridBagLayout());

        fontPanel.setBorder(null);
        fontPanel.setOpaque(false);
        fontPanel.setLayout(new java.awt.GridBagLayout());

        fontLabel.setIcon(TangoIcon.get("actions/format-text-bold", 22));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 2);
        fontPanel.add(fontLabel, gridBagConstraints);

        // Sizes are stored as strings and parsed with Integer.valueOf in actionPerformed.
        fontSize.setModel(new DefaultComboBoxModel<>(new String[] { "6", "7", "8", "9", "10", "11", "12" }));
        fontSize.setMinimumSize(new java.awt.Dimension(60, 30));
        fontSize.setPreferredSize(new java.awt.Dimension(60, 30));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(5, 2, 5, 2);
        fontPanel.add(fontSize, gridBagConstraints);

        font.setModel(new DefaultComboBoxModel<>(new String[] { "Arimo", "Cousine", "Tinos" }));
        font.setMinimumSize(new java.awt.Dimension(140, 30));
        font.setPreferredSize(new java.awt.Dimension(140, 30));
        font.setRenderer(new FontCellRenderer(13));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 5);
        fontPanel.add(font, gridBagConstraints);

        // Grid columns order the toolbar as page setup (0), setup (1), font panel (2) and copies
        // panel (3).
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        add(fontPanel, gridBagConstraints);

        pageSetup.setIcon(TangoIcon.get("actions/document-properties", 22));
        pageSetup.setText(bundle.getString("PDF_PRINTER_TOOLBAR_PAGE_SETTINGS"));
        pageSetup.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                pageSetupActionPerformed(evt);
            }

        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 2);
        add(pageSetup, gridBagConstraints);

        setup.setFont(setup.getFont().deriveFont(setup.getFont().getStyle() | java.awt.Font.BOLD));
        setup.setIcon(TangoIcon.get("emblems/emblem-system", 22));
        setup.setText(bundle.getString("CUSTOMIZATION"));
        setup.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                setupActionPerformed(evt);
            }

        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 2);
        add(setup, gridBagConstraints);

        copiesPanel.setBorder(null);
        copiesPanel.setOpaque(false);
        copiesPanel.setLayout(new java.awt.GridBagLayout());

        copiesLabel.setText(bundle.getString("PDF_PRINTER_TOOLBAR_COPIES"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 2);
        copiesPanel.add(copiesLabel, gridBagConstraints);

        // Starts at 1, lower bound 1, no upper bound, step 1.
        copies.setModel(new SpinnerNumberModel(1, 1, null, 1));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 10);
        copiesPanel.add(copies, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        add(copiesPanel, gridBagConstraints);

        sign.setIcon(OnebitIcon.get("onebit_20", 22));
        // This local bundle shadows the static field for the sign label only.
        ResourceBundle bundle = ResourceBundle.getBundle("net/norvoto/ws/print/Bundle"); // NOI18N
        sign.setText(bundle.getString("CUSTOMER_SIGN"));
        sign.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                signActionPerformed(evt);
            }

        });
        // With no gridx set, the sign button takes the next relative cell after the components
        // added before it.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        add(sign, gridBagConstraints);
    }

    /**
     * Does nothing without settings, and returns silently when authorization is refused. The
     * dialog edits the same settings object this toolbar holds, and "pageSetup" is fired after it
     * closes whatever the dialog returns.
     */
    private void pageSetupActionPerformed(ActionEvent evt)
    {
        if (settings != null) {
            if (!Database.getInstance().getAuthorizationHandler().authorizeChangeSettings().isAuthorized()) {
                return;
            }
            PrintSettingsDialog d = new PrintSettingsDialog();
            d.setSettings(settings);
            SuperDialog sd = new SuperDialog(d);
            sd.showDialog();
            actionListenerSet.fireActionPerformed("pageSetup");
        }
    }

    /**
     * Order matters: the dialog is initialized before it is shown, and only a true result from
     * showDialog leads to deinitialize, settings.load() and the "setup" event, so a cancelled
     * dialog leaves the settings object as it was.
     */
    private void setupActionPerformed(ActionEvent evt)
    {
        if (settingsDialog == null) {
            return;
        }
        if (!Database.getInstance().getAuthorizationHandler().authorizeChangeSettings().isAuthorized()) {
            return;
        }
        if (settingsDialog instanceof Initializer) {
            ((Initializer) settingsDialog).initialize();
        }
        SuperDialog sd = new SuperDialog(settingsDialog);
        if (sd.showDialog()) {
            if (settingsDialog instanceof Initializer) {
                ((Initializer) settingsDialog).deinitialize();
            }
            settings.load();
            actionListenerSet.fireActionPerformed("setup");
        }
    }

    /**
     * One sign component opens its dialog directly; with several, a popup menu with one entry each
     * is shown just below the button.
     */
    private void signActionPerformed(ActionEvent evt)
    {
        if (signComponents == null) {
            return;
        }
        if (signComponents.size() == 1) {
            showSignDialog(signComponents.get(0));
            return;
        }
        JPopupMenu p = new JPopupMenu();
        for (SignComponent c : signComponents) {
            JMenuItem item = new JMenuItem(c.signatureName);
            item.setIcon(OnebitIcon.get("onebit_20", 22));
            item.addActionListener((ActionEvent e) -> {
                showSignDialog(c);
            });
            p.add(item);
        }
        p.show(sign, 0, sign.getHeight());
    }

    /**
     * The sign-image check runs after the dialog closes. When it fails, only the activation
     * message is shown, and the component's signature and listeners are left untouched.
     */
    private void showSignDialog(SignComponent c)
    {
        SignDialog d = new SignDialog(c.signatureName);
        d.setVisible(true);
        if (!PrintUtilities.isSignImageEnabled()) {
            PrintUtilities.showSignImageActivationMessage();
            return;
        }
        // Stores the image in the component's own field, which later readers of the same
        // SignComponent see, then fires "signChanged".
        c.signature = d.getSignatureImage();
        actionListenerSet.fireActionPerformed("signChanged");
    }
}
