/*
 * Shows a settings panel for one kind of printout. Eight checkboxes cover appearance, header and
 * footer, and three buttons open modal dialogs for page, logo and format settings. Call setKey
 * first: initialize copies stored values into the checkboxes and deinitialize writes them back,
 * all under names built from that key. While the application is not activated, both logo
 * checkboxes are held selected. Each click on one of them shows a license notice and undoes the
 * change.
 */
package net.norvoto.ws2.printout;

import icon.tango.TangoIcon;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.format.FormatSettingsDialog;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.image.logo.LicenseToChangeLogo;
import net.norvoto.ws.image.logo.Logo;
import net.norvoto.ws.image.logo.LogoSettingsDialog;
import net.norvoto.ws.print.PrintSettings;
import net.norvoto.ws.print.PrintSettingsDialog;
import net.norvoto.ws.system.Initializer;

/**
 * Acts as its own listener for all five clickable controls, so actionPerformed must tell them
 * apart by event source.
 */
public class PDFMainSettingsPanel extends JPanel implements Initializer, ActionListener
{
    /**
     * Shared with the rest of the package through PrintoutBundle. Every caption text is resolved
     * once, inside initComponents.
     */
    private static final ResourceBundle bundle = PrintoutBundle.getResource();
    /**
     * Prefix for every settings name and for the PrintSettings this panel opens. It stays null
     * until setKey runs, and Java string concatenation would then produce names beginning with the
     * text "null".
     */
    private String key;


    /**
     * Components must exist before listeners are attached, because every control field is null
     * until initComponents has run.
     */
    public PDFMainSettingsPanel()
    {
        initComponents();
        pageSettings.addActionListener(this);
        logo.addActionListener(this);
        format.addActionListener(this);
        // The logo checkboxes get their listener through the helper, so the same pair can be
        // detached and reattached later in actionPerformed.
        addLogoActionListeners();
    }


    /**
     * Paired with removeLogoActionListeners. Both touch the same two checkboxes, so detach and
     * reattach stay symmetric.
     */
    private void addLogoActionListeners()
    {
        headerLogo.addActionListener(this);
        footerLogo.addActionListener(this);
    }


    /**
     * Detaches the panel from both logo checkboxes so that the forced reselection in
     * actionPerformed happens while the panel is not listening.
     */
    private void removeLogoActionListeners()
    {
        headerLogo.removeActionListener(this);
        footerLogo.removeActionListener(this);
    }


    /**
     * Reads each value with a default used when nothing is stored. For example, with key "invoice"
     * the first line reads "invoice.appearance.space" and falls back to false. Bold and italic sit
     * under ".look." rather than ".appearance.", and deinitialize must use exactly the same names.
     */
    public void initialize()
    {
        SimpleSettingsInterface p = Database.getInstance().getSettings();
        appearanceSpace.setSelected(p.get(key + ".appearance.space", false));
        appearanceBorder.setSelected(p.get(key + ".appearance.border", false));
        appearanceBold.setSelected(p.get(key + ".look.bold", true));
        appearanceItalic.setSelected(p.get(key + ".look.italic", true));
        headerId  .setSelected(p.get(key + ".header.id",   true));
        // When the application is not activated, the stored value is not even read and the box
        // always starts selected. The footer logo on the next lines follows the same rule.
        headerLogo.setSelected(Configuration.getInstance().isApplicationActivated() ? p.get(key + ".header.logo", true) : true);
        footerTime.setSelected(p.get(key + ".footer.time", true));
        footerLogo.setSelected(Configuration.getInstance().isApplicationActivated() ? p.get(key + ".footer.logo", true) : true);
    }


    /**
     * Writes all eight values, including the logo flags. While unactivated those flags can only be
     * true, because both initialize and the click handler force them selected.
     */
    public void deinitialize()
    {
        SimpleSettingsInterface p = Database.getInstance().getSettings();
        p.set(key + ".appearance.space",  appearanceSpace.isSelected());
        p.set(key + ".appearance.border", appearanceBorder.isSelected());
        p.set(key + ".look.bold",         appearanceBold.isSelected());
        p.set(key + ".look.italic",       appearanceItalic.isSelected());
        p.set(key + ".header.id",         headerId.isSelected());
        p.set(key + ".header.logo",       headerLogo.isSelected());
        p.set(key + ".footer.time",       footerTime.isSelected());
        p.set(key + ".footer.logo",       footerLogo.isSelected());
    }


    public void setKey(String key)
    {
        this.key = key;
    }


    /**
     * Handles one source per event. Each branch compares the source by identity, and a source that
     * matches none of them is ignored.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();
        if (source == pageSettings)
        {
            // The PrintSettings object carries the same key, so page settings live beside this
            // panel's values. It is loaded before the dialog sees it and stored once showDialog
            // returns, whatever the user did in the dialog.
            PrintSettings settings = new PrintSettings(key);
            settings.load();

            PrintSettingsDialog d = new PrintSettingsDialog();
            d.setSettings(settings);

            SuperDialog sd = new SuperDialog(d);
            sd.showDialog();
            settings.store();
        }
        else
        if (source == logo)
        {
            // Follows the same initialize, show, deinitialize order that this panel expects from
            // its own host. The format branch below repeats it.
            LogoSettingsDialog d = new LogoSettingsDialog();
            d.initialize();

            SuperDialog sd = new SuperDialog(d);
            sd.showDialog();
            d.deinitialize();
        }
        else
        if (source == format)
        {
            FormatSettingsDialog d = new FormatSettingsDialog();
            d.initialize();

            SuperDialog sd = new SuperDialog(d);
            sd.showDialog();
            d.deinitialize();
        }
        else
        if (source == headerLogo || source == footerLogo)
        {
            if (!Configuration.getInstance().isApplicationActivated())
            {
                // Shows the license notice first, then puts both boxes back to selected. A click
                // on either box therefore resets both, even though only one was changed.
                LicenseToChangeLogo.showDialog();

                removeLogoActionListeners();
                headerLogo.setSelected(true);
                footerLogo.setSelected(true);
                addLogoActionListeners();
            }
        }
    }


    /**
     * Only hides the checkbox. initialize and deinitialize still read and write its value.
     */
    public void setHeaderIdOptionVisible(boolean visible)
    {
        headerId.setVisible(visible);
    }


    /**
     * Placement comes from gridy, not from the order of the add calls. Row 0 holds the three
     * buttons in columns 0 to 2. Rows 1 to 5 hold appearance, rows 6 to 8 the header and rows 9 to
     * 11 the footer, and row 12 is filler.
     */
    private void initComponents()
    {
        appearance = new JLabel();
        appearanceSpace = new JCheckBox();
        appearanceBorder = new JCheckBox();
        appearanceBold = new JCheckBox();
        appearanceItalic = new JCheckBox();
        emptyLabel3 = new JLabel();
        headerLabel = new JLabel();
        headerId = new JCheckBox();
        footerLabel = new JLabel();
        headerLogo = new JCheckBox();
        footerLogo = new JCheckBox();
        footerTime = new JCheckBox();
        pageSettings = new JButton();
        logo = new JButton();
        format = new JButton();

        setLayout(new GridBagLayout());

        appearance.setText(bundle.getString("PRINTOUT_APPEARANCE"));
        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(appearance, gridBagConstraints);

        appearanceSpace.setText(bundle.getString("PRINTOUT_BLOCK_SPACE"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 20, 0, 0);
        add(appearanceSpace, gridBagConstraints);

        appearanceBorder.setText(bundle.getString("PRINTOUT_BLOCK_BORDER"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 20, 0, 0);
        add(appearanceBorder, gridBagConstraints);

        appearanceBold.setText(bundle.getString("PRINTOUT_BOLD_TITLE"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 20, 0, 0);
        add(appearanceBold, gridBagConstraints);

        appearanceItalic.setText(bundle.getString("PRINTOUT_ITALIC_TITLE"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        // The bottom inset of 10 sets the appearance group apart from the header label below it,
        // on row 6.
        gridBagConstraints.insets = new Insets(0, 20, 10, 0);
        add(appearanceItalic, gridBagConstraints);

        // This label has no text. With weighty 0.5 it takes the spare vertical space, which keeps
        // the options packed at the top.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        add(emptyLabel3, gridBagConstraints);

        headerLabel.setText(bundle.getString("PRINTOUT_HEADER"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(headerLabel, gridBagConstraints);

        headerId.setText(bundle.getString("PRINTOUT_HEADER_ID"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 20, 0, 0);
        add(headerId, gridBagConstraints);

        footerLabel.setText(bundle.getString("PRINTOUT_FOOTER"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(footerLabel, gridBagConstraints);

        headerLogo.setText(bundle.getString("PRINTOUT_HEADER_LOGO"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 20, 0, 0);
        add(headerLogo, gridBagConstraints);

        footerLogo.setText(bundle.getString("PRINTOUT_FOOTER_LOGO"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 20, 0, 0);
        add(footerLogo, gridBagConstraints);

        footerTime.setText(bundle.getString("PRINTOUT_FOOTER_TIME"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 20, 0, 0);
        add(footerTime, gridBagConstraints);

        pageSettings.setIcon(TangoIcon.get("actions/document-properties", 16));
        pageSettings.setText(bundle.getString("PRINTOUT_PAGE_SETTINGS"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(pageSettings, gridBagConstraints);

        logo.setIcon(Logo.getIcon(16));
        logo.setText(bundle.getString("PRINTOUT_LOGO"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(logo, gridBagConstraints);

        format.setIcon(TangoIcon.get("apps/preferences-desktop-font", 16));
        format.setText(bundle.getString("FORMAT"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        // Only the format button's column has weightx, so extra width goes to that last column and
        // the three buttons stay together on the left.
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(format, gridBagConstraints);
    }

    /**
     * Assigned only in initComponents, and never replaced afterwards.
     */
    private JLabel appearance;
    private JCheckBox appearanceBold;
    private JCheckBox appearanceBorder;
    private JCheckBox appearanceItalic;
    private JCheckBox appearanceSpace;
    private JLabel emptyLabel3;
    private JLabel footerLabel;
    private JCheckBox footerLogo;
    private JCheckBox footerTime;
    private JButton format;
    private JCheckBox headerId;
    private JLabel headerLabel;
    private JCheckBox headerLogo;
    private JButton logo;
    private JButton pageSettings;
}
