/*
 * Swing panel for choosing what goes on an order printout: date, the two signature lines, a stamp
 * place, customer name and number, a free text and a count of empty rows. The constructor builds
 * the layout once, and the settings store holds the user's choices between sessions. setKey must
 * run before initialize and deinitialize, because both build every setting name from that prefix
 * and setKey also hands the notes editor its own derived key. initialize loads stored values (or
 * defaults) into the controls; deinitialize writes the control states back and then releases the
 * editor.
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


public class PDFOrderSettingsPanel extends JPanel implements Initializer {

    private final static ResourceBundle bundle = WorksheetBundle.getResource();
    
    /**
     * Prefix for every setting name this panel reads or writes. With key "pdf", the date option is
     * stored as "pdf.order.date". If setKey was never called, string concatenation yields names
     * starting with "null".
     */
    private String key;

    public PDFOrderSettingsPanel() {

        initComponents();
    }

    private void initComponents() {

        // The grid rows come from gridy, not from the order of the add calls. Row 0 is the date, 1
        // the contractor sign, 2 the customer sign, 3 the stamp place, 4 name and number, 5 the
        // empty-rows label and spinner, 6 the text label and 7 the editor.
        orderDate = new JCheckBox();
        orderCustomerSign = new JCheckBox();
        orderBusinessSign = new JCheckBox();
        orderStampPlace = new JCheckBox();
        orderCustomerNameAndNumber = new JCheckBox();
        orderText = new NotesEditor();
        orderEmptyRowsLabel = new JLabel();
        orderEmptyRows = new JSpinner();
        orderTextLabel = new JLabel();

        setLayout(new GridBagLayout());

        orderDate.setText(bundle.getString("WORKSHEET_DATE"));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        // orderDate sets no gridx or gridy, so both stay RELATIVE; as the first component added,
        // it lands in column 0, row 0.
        add(orderDate, gridBagConstraints);

        orderCustomerSign.setText(bundle.getString("WORKSHEET_CUSTOMER_SIGN"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        add(orderCustomerSign, gridBagConstraints);

        orderBusinessSign.setText(bundle.getString("WORKSHEET_CONTRACTOR_SIGN"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        add(orderBusinessSign, gridBagConstraints);

        orderStampPlace.setText(bundle.getString("WORKSHEET_STAMP_PLACE_LONG"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        add(orderStampPlace, gridBagConstraints);

        orderCustomerNameAndNumber.setText(bundle.getString("WORKSHEET_NAME_AND_PIN"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        add(orderCustomerNameAndNumber, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 2;
        // Only this component has a weighty, so it takes all extra vertical space, and it fills
        // its cell in both directions.
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        add(orderText, gridBagConstraints);

        orderEmptyRowsLabel.setText(bundle.getString("WORKSHEET_LINE_SPACE") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // The 5-pixel right inset separates the label in column 0 from the spinner in column 1.
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        add(orderEmptyRowsLabel, gridBagConstraints);

        // Minimum 0, no maximum (null) and step 1, all as Integer, so getValue returns an Integer;
        // deinitialize depends on that for its cast.
        orderEmptyRows.setModel(new SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(1)));
        orderEmptyRows.setMinimumSize(new Dimension(50, 28));
        orderEmptyRows.setPreferredSize(new Dimension(50, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        add(orderEmptyRows, gridBagConstraints);

        orderTextLabel.setText(bundle.getString("WORKSHEET_TEXT"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(orderTextLabel, gridBagConstraints);
    }

    private JCheckBox orderDate;
    private JCheckBox orderCustomerSign;
    private JCheckBox orderBusinessSign;
    private JCheckBox orderStampPlace;
    private JCheckBox orderCustomerNameAndNumber;
    private NotesEditor orderText;
    private JLabel orderEmptyRowsLabel;
    private JSpinner orderEmptyRows;
    private JLabel orderTextLabel;

    /**
     * The editor is initialized before its text is set. Defaults apply when nothing is stored: the
     * first four options on, name and number off, empty text and 0 empty rows.
     */
    public void initialize() {

        orderText.initialize();

        SimpleSettingsInterface settings = Database.getInstance().getSettings();

        orderDate.setSelected(settings.get(key + ".order.date", true));
        orderCustomerSign.setSelected(settings.get(key + ".order.customerSign", true));
        orderBusinessSign.setSelected(settings.get(key + ".order.companySign", true));
        orderStampPlace.setSelected(settings.get(key + ".order.stampPlace", true));
        orderCustomerNameAndNumber.setSelected(settings.get(key + ".order.customerNameAndNumber", false));
        orderText.setText(settings.get(key + ".order.text", ""));
        orderEmptyRows.setValue(settings.get(key + ".order.emptyRows", 0));
    }

    /**
     * Writes each control under the same names initialize reads, so a value saved here is the one
     * shown next time.
     */
    public void deinitialize() {

        SimpleSettingsInterface settings = Database.getInstance().getSettings();

        settings.set(key + ".order.date", orderDate.isSelected());
        settings.set(key + ".order.customerSign", orderCustomerSign.isSelected());
        settings.set(key + ".order.companySign", orderBusinessSign.isSelected());
        settings.set(key + ".order.stampPlace", orderStampPlace.isSelected());
        settings.set(key + ".order.customerNameAndNumber", orderCustomerNameAndNumber.isSelected());
        // The text is read here, before orderText.deinitialize runs at the end of this method.
        settings.set(key + ".order.text", orderText.getText());
        // The cast holds because the spinner model was built with Integer values, so the stored
        // value is a plain int.
        settings.set(key + ".order.emptyRows", ((Integer) orderEmptyRows.getValue()).intValue());
        
        orderText.deinitialize();
    }

    /**
     * The editor gets a key under a separate suffix. With key "pdf" the editor uses
     * "pdf.orderText.editor", which differs from the "pdf.order.text" setting that holds the text
     * itself.
     */
    public void setKey(String key) {

        this.key = key;
        orderText.setKey(key + ".orderText.editor");
    }
}
