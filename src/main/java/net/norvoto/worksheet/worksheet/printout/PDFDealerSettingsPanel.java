/*
 * Swing panel for a printout's dealer (handover) section: checkboxes for date, contractor and
 * customer signatures, stamp place and customer name with number, a spinner for extra empty rows,
 * and a text editor. The constructor lays these out on a GridBagLayout; initialize loads them from
 * settings named with the key plus ".dealer.*", and deinitialize saves them back and then lets the
 * text editor save its own state. setKey and setDefaultText must be called before initialize,
 * since the settings names and the text fallback come from them.
 */
package net.norvoto.worksheet.worksheet.printout;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.swings.NotesEditor;
import net.norvoto.ws.system.Initializer;

/**
 * Panel used for modifying printout settings when printing to PDF;
 * dealer's block settings.
 */
public class PDFDealerSettingsPanel
extends JPanel implements Initializer {

    /**
     * Localized labels, shared by all instances.
     */
    private static final ResourceBundle bundle = WorksheetBundle.getResource();

    /**
     * Settings prefix for every value this panel reads and writes.
     */
    private String key;
    /**
     * Text shown when no handover text is stored yet; set through setDefaultText.
     */
    private String defaultText;
    private JCheckBox handoverBusinessSign;
    private JCheckBox handoverCustomerNameAndNumber;
    private JCheckBox handoverCustomerSign;
    private JCheckBox handoverDate;
    private JSpinner handoverEmptyRows;
    private JLabel handoverEmptyRowsLabel;
    private JCheckBox handoverStampPlace;
    private NotesEditor handoverText;
    private JLabel handoverTextLabel;

    /**
     * Constructor.
     */
    public PDFDealerSettingsPanel() {
        super();
        initComponents();
    }

    /**
     * Grid layout: checkboxes in rows 1 to 4, the empty-rows label and spinner side by side in row
     * 5, the text label in row 6 and the editor spanning both columns in row 7. The editor is
     * added first, but its position comes only from its constraints.
     */
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        handoverText = new NotesEditor();

        handoverDate = new JCheckBox();
        handoverBusinessSign = new JCheckBox();
        handoverCustomerSign = new JCheckBox();
        handoverStampPlace = new JCheckBox();
        handoverCustomerNameAndNumber = new JCheckBox();
        handoverEmptyRowsLabel = new JLabel();
        handoverEmptyRows = new JSpinner();
        handoverTextLabel = new JLabel();

        setLayout(new java.awt.GridBagLayout());

        // Weights of 0.5 in both directions with BOTH fill let the editor take the panel's spare
        // space as it grows.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        add(handoverText, gridBagConstraints);

        // This checkbox leaves gridx and gridy at their RELATIVE defaults instead of fixing a row
        // like the others.
        handoverDate.setText(bundle.getString("WORKSHEET_DATE"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        add(handoverDate, gridBagConstraints);

        handoverBusinessSign.setText(bundle.getString("WORKSHEET_CONTRACTOR_SIGN"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        add(handoverBusinessSign, gridBagConstraints);

        handoverCustomerSign.setText(bundle.getString("WORKSHEET_CUSTOMER_SIGN"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        add(handoverCustomerSign, gridBagConstraints);

        handoverStampPlace.setText(bundle.getString("WORKSHEET_STAMP_PLACE_LONG"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        add(handoverStampPlace, gridBagConstraints);

        handoverCustomerNameAndNumber.setText(bundle.getString("WORKSHEET_NAME_AND_PIN"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        add(handoverCustomerNameAndNumber, gridBagConstraints);

        handoverEmptyRowsLabel.setText(bundle.getString(
            "WORKSHEET_LINE_SPACE"
        ) + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        // The right inset leaves a 5-pixel gap between the label and the spinner in the next
        // column.
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        add(handoverEmptyRowsLabel, gridBagConstraints);

        // Starts at 0 with a minimum of 0, no maximum and step 1, so negative row counts cannot be
        // entered; the model holds Integer values.
        handoverEmptyRows.setModel(new javax.swing.SpinnerNumberModel(0, 0, null, 1));
        handoverEmptyRows.setMinimumSize(new java.awt.Dimension(50, 28));
        handoverEmptyRows.setPreferredSize(new java.awt.Dimension(50, 28));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        add(handoverEmptyRows, gridBagConstraints);

        handoverTextLabel.setText(bundle.getString("WORKSHEET_TEXT"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        add(handoverTextLabel, gridBagConstraints);
    }

    /**
     * The editor is initialized first, then each field is filled from settings. Defaults: date,
     * both signatures and stamp place on, customer name and number off, empty rows 0, and the text
     * falls back to defaultText.
     */
    @Override
    public void initialize() {
        handoverText.initialize();
        SimpleSettingsInterface settings =
            Database.getInstance().getSettings();
        handoverDate.setSelected(settings.get(
            key+".dealer.date", true
        ));
        handoverCustomerSign.setSelected(settings.get(
            key+".dealer.customerSign", true
        ));
        handoverBusinessSign.setSelected(settings.get(
            key+".dealer.companySign", true
        ));
        handoverStampPlace.setSelected(settings.get(
            key+".dealer.stampPlace", true
        ));
        handoverCustomerNameAndNumber.setSelected(settings.get(
            key+".dealer.customerNameAndNumber", false
        ));
        handoverText.setText(settings.get(
            key+".dealer.text", defaultText
        ));
        handoverEmptyRows.setValue(settings.get(
            key+".dealer.emptyRows", 0
        ));
    }

    @Override
    public void deinitialize() {
        SimpleSettingsInterface settings =
            Database.getInstance().getSettings();
        settings.set(
            key+".dealer.date", handoverDate.isSelected()
        );
        settings.set(
            key+".dealer.customerSign", handoverCustomerSign.isSelected()
        );
        settings.set(
            key+".dealer.companySign", handoverBusinessSign.isSelected()
        );
        settings.set(
            key+".dealer.stampPlace", handoverStampPlace.isSelected()
        );
        settings.set(
            key+".dealer.customerNameAndNumber",
            handoverCustomerNameAndNumber.isSelected()
        );
        settings.set(
            key+".dealer.text", handoverText.getText()
        );
        // The spinner model was built from int arguments, so its value is an Integer and intValue
        // stores a plain int.
        settings.set(
            key+".dealer.emptyRows", ((Integer)handoverEmptyRows.getValue()).intValue()
        );
        // The editor is deinitialized only after its text has been read and saved above.
        handoverText.deinitialize();
    }

    /**
     * Also gives the text editor its own settings name under this prefix (".dealer.text.editor"),
     * separate from the stored handover text, so this must be called before initialize.
     */
    public void setKey(String key) {
        this.key = key;
        handoverText.setKey(key+".dealer.text.editor");
    }

    public void setDefaultText(String defaultText) {
        this.defaultText = defaultText;
    }
}
