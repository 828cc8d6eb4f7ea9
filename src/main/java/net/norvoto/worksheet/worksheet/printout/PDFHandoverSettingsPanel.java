/*
 * Swing panel that edits the handover-section options of a PDF printout. These are five
 * checkboxes, a count of empty rows and a free text, laid out in a GridBagLayout. Values are
 * loaded from and saved to the database settings under names prefixed by a caller-supplied key.
 * Callers must call setKey, and optionally setDefaultText, before initialize. initialize loads the
 * controls and deinitialize writes them back under the same names.
 */
package net.norvoto.worksheet.worksheet.printout;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;

import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.swings.NotesEditor;
import net.norvoto.ws.system.Initializer;

public class PDFHandoverSettingsPanel extends JPanel implements Initializer
{
    private static final ResourceBundle bundle = WorksheetBundle.getResource();
    
    /**
     * Text shown when no handover text is stored yet; it stays null unless setDefaultText is
     * called.
     */
    private String defaultText;
    /**
     * Prefix for every settings name this panel reads and writes. If it is left unset, string
     * concatenation turns the prefix into "null".
     */
    private String key;
    
    private javax.swing.JCheckBox handoverBusinessSign;
    private javax.swing.JCheckBox handoverCustomerNameAndNumber;
    private javax.swing.JCheckBox handoverCustomerSign;
    private javax.swing.JCheckBox handoverDate;
    private javax.swing.JSpinner handoverEmptyRows;
    private javax.swing.JLabel handoverEmptyRowsLabel;
    private javax.swing.JCheckBox handoverStampPlace;
    private NotesEditor handoverText;
    private javax.swing.JLabel handoverTextLabel;
    
    public PDFHandoverSettingsPanel()
    {
        initComponents();
    }

    private void initComponents()
    {
        handoverText = new NotesEditor();
        handoverDate = new javax.swing.JCheckBox();
        handoverBusinessSign = new javax.swing.JCheckBox();
        handoverCustomerSign = new javax.swing.JCheckBox();
        handoverStampPlace = new javax.swing.JCheckBox();
        handoverCustomerNameAndNumber = new javax.swing.JCheckBox();
        handoverEmptyRowsLabel = new javax.swing.JLabel();
        handoverEmptyRows = new javax.swing.JSpinner();
        handoverTextLabel = new javax.swing.JLabel();

        setLayout(new GridBagLayout());

        // The text editor sits in the bottom row (7), spans both columns and fills with weight 0.5
        // each way, so it takes up the spare space of the panel.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        add(handoverText, gridBagConstraints);

        handoverDate.setText(bundle.getString("WORKSHEET_DATE"));
        // No gridx/gridy is set here, so both keep their RELATIVE default and the cell follows
        // from the order of add calls.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        add(handoverDate, gridBagConstraints);

        handoverBusinessSign.setText(bundle.getString("WORKSHEET_CONTRACTOR_SIGN"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        add(handoverBusinessSign, gridBagConstraints);

        handoverCustomerSign.setText(bundle.getString("WORKSHEET_CUSTOMER_SIGN"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        add(handoverCustomerSign, gridBagConstraints);

        handoverStampPlace.setText(bundle.getString("WORKSHEET_STAMP_PLACE_LONG"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        add(handoverStampPlace, gridBagConstraints);

        handoverCustomerNameAndNumber.setText(bundle.getString("WORKSHEET_NAME_AND_PIN"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        add(handoverCustomerNameAndNumber, gridBagConstraints);

        handoverEmptyRowsLabel.setText(bundle.getString("WORKSHEET_LINE_SPACE") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // The 5-pixel right inset keeps the label apart from the spinner in column 1 of the same
        // row.
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        add(handoverEmptyRowsLabel, gridBagConstraints);

        // Integer model starting at 0 with minimum 0, step 1 and no maximum (null). Because every
        // value is an Integer, the cast in deinitialize holds.
        handoverEmptyRows.setModel(new SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(1)));
        // Minimum and preferred sizes are both 50x28 so the spinner keeps its width under
        // GridBagLayout.
        handoverEmptyRows.setMinimumSize(new Dimension(50, 28));
        handoverEmptyRows.setPreferredSize(new Dimension(50, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        add(handoverEmptyRows, gridBagConstraints);

        handoverTextLabel.setText(bundle.getString("WORKSHEET_TEXT"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(handoverTextLabel, gridBagConstraints);
    }
    
    @Override
    public void initialize()
    {
        handoverText.initialize();
        
        // Names are built as key plus a fixed suffix; with key "invoice" the date flag is read
        // from "invoice.handover.date". Every checkbox defaults to selected (true), the empty-row
        // count to 0, and the text to defaultText.
        SimpleSettingsInterface settings = Database.getInstance().getSettings();
        handoverDate.setSelected(settings.get(key + ".handover.date", true));
        handoverCustomerSign.setSelected(settings.get(key + ".handover.customerSign", true));
        // The business-sign checkbox is stored under the "companySign" name, and deinitialize
        // writes it back under that same name.
        handoverBusinessSign.setSelected(settings.get(key + ".handover.companySign", true));
        handoverStampPlace.setSelected(settings.get(key + ".handover.stampPlace", true));
        handoverCustomerNameAndNumber.setSelected(settings.get(key +
                ".handover.customerNameAndNumber", true));
        handoverText.setText(settings.get(key + ".handover.text", defaultText));
        handoverEmptyRows.setValue(settings.get(key + ".handover.emptyRows", 0));
    }

    @Override
    public void deinitialize()
    {
        SimpleSettingsInterface settings = Database.getInstance().getSettings();
        // Writes back under exactly the names initialize reads, so a reopened panel shows what was
        // saved.
        settings.set(key + ".handover.date", handoverDate.isSelected());
        settings.set(key + ".handover.customerSign", handoverCustomerSign.isSelected());
        settings.set(key + ".handover.companySign", handoverBusinessSign.isSelected());
        settings.set(key + ".handover.stampPlace", handoverStampPlace.isSelected());
        settings.set(key + ".handover.customerNameAndNumber", handoverCustomerNameAndNumber.isSelected());
        // The editor's text is read before handoverText.deinitialize runs below.
        settings.set(key + ".handover.text", handoverText.getText());
        settings.set(key + ".handover.emptyRows", ((Integer)handoverEmptyRows.getValue()).intValue());
        
        handoverText.deinitialize();
    }
    
    public void setKey(String key)
    {
        this.key = key;
        // The text editor gets its own settings name derived from the same key. Call this before
        // initialize, which calls handoverText.initialize.
        handoverText.setKey(key + ".handoverText.editor");
    }
    
    public void setDefaultText(String defaultText)
    {
        // Only read by initialize, so it must be set before that call to take effect.
        this.defaultText = defaultText;
    }
}
