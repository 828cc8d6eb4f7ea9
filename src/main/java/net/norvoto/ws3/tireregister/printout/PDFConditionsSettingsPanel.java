/*
 * Lets the user edit a conditions text and a count of blank rows for a printout, and keeps both in
 * the database settings under names built from a key. setKey must run before initialize, because
 * it fixes the name prefix and passes a derived key to the notes editor. initialize then loads the
 * saved values into the widgets, and deinitialize writes them back and deinitializes the editor.
 * If setKey is never called, the string concatenation gives names that start with "null".
 */
package net.norvoto.ws3.tireregister.printout;

import java.util.ResourceBundle;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.swings.NotesEditor;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws3.tireregister.TireRegisterBundle;

public class PDFConditionsSettingsPanel extends javax.swing.JPanel implements Initializer {
    private static final ResourceBundle bundle = TireRegisterBundle.getResource();

    /**
     * Prefix for every settings name this panel reads or writes; for example, key "a" gives
     * "a.conditions.text". It stays null until setKey runs.
     */
    private String key;

    private javax.swing.JSpinner conditionsEmptyRows;
    private javax.swing.JLabel conditionsEmptyRowsLabel;
    private NotesEditor conditionsText;

    /** Creates new form PDFConditionsSettingsPanel */
    public PDFConditionsSettingsPanel() {
        initComponents();
    }

    /**
     * Builds a two-row grid: the label and spinner sit in row 0, and the editor spans both columns
     * in row 1. The editor is the only component with a weighty, so it takes all extra vertical
     * space.
     */
    private void initComponents() {
        conditionsText = new NotesEditor();
        conditionsEmptyRowsLabel = new javax.swing.JLabel();
        conditionsEmptyRows = new javax.swing.JSpinner();

        setLayout(new java.awt.GridBagLayout());

        java.awt.GridBagConstraints gridBagConstraints2;
        gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.gridwidth = 2;
        gridBagConstraints2.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints2.weightx = 0.5;
        gridBagConstraints2.weighty = 0.5;
        add(conditionsText, gridBagConstraints2);

        conditionsEmptyRowsLabel.setText(bundle.getString("TIRE_REGISTER_EMPTY_ROWS") + ":");
        gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints2.insets = new java.awt.Insets(0, 0, 0, 5);
        add(conditionsEmptyRowsLabel, gridBagConstraints2);

        // The spinner starts at 0, with minimum 0, no upper bound and step 1. These Integer
        // arguments keep its value an Integer, which the cast in deinitialize relies on.
        conditionsEmptyRows.setModel(new javax.swing.SpinnerNumberModel(0, 0, null, 1));
        conditionsEmptyRows.setMinimumSize(new java.awt.Dimension(50, 28));
        conditionsEmptyRows.setPreferredSize(new java.awt.Dimension(50, 28));
        gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints2.weightx = 0.5;
        add(conditionsEmptyRows, gridBagConstraints2);
    }

    public void initialize() {
        conditionsText.initialize();
        SimpleSettingsInterface settings = Database.getInstance().getSettings();
        conditionsText.setText(settings.get(key + ".conditions.text", ""));
        // An empty text and 0 rows are passed as the fallback values for the two settings.
        conditionsEmptyRows.setValue(settings.get(key + ".conditions.emptyRows", 0));
    }

    public void deinitialize() {
        SimpleSettingsInterface settings = Database.getInstance().getSettings();
        settings.set(key + ".conditions.text", conditionsText.getText());
        settings.set(key + ".conditions.emptyRows", ((Integer)conditionsEmptyRows.getValue()).intValue());
        conditionsText.deinitialize();
    }

    public void setKey(String key) {
        this.key = key;
        conditionsText.setKey(key + ".conditionsText.editor");
    }

}
