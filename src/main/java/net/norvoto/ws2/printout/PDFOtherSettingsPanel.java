/*
 * Shows a free-text editor and a spinner for a count of empty rows, saving both under names built
 * from a key prefix. setKey must run before initialize: it sets the prefix and also gives the
 * editor its own derived key. initialize starts the editor before filling it with stored text.
 * deinitialize saves the editor text and the count before shutting the editor down.
 */
package net.norvoto.ws2.printout;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.swings.NotesEditor;
import net.norvoto.ws.system.Initializer;

public class PDFOtherSettingsPanel extends JPanel implements Initializer
{
    private static final ResourceBundle bundle = PrintoutBundle.getResource();
    private String key;


    public PDFOtherSettingsPanel()
    {
        initComponents();
    }


    public void initialize()
    {
        otherText.initialize();

        SimpleSettingsInterface p = Database.getInstance().getSettings();
        otherText.setText(p.get(key + ".other.text" , ""));
        // With nothing stored, the spinner shows 0, which matches the model's minimum.
        otherEmptyRows.setValue(p.get(key + ".other.emptyRows", 0));
    }


    public void deinitialize()
    {
        SimpleSettingsInterface p = Database.getInstance().getSettings();
        p.set(key + ".other.text"     , otherText.getText());
        // The cast depends on the spinner model holding Integer values, as set up in
        // initComponents.
        p.set(key + ".other.emptyRows", ((Integer)otherEmptyRows.getValue()).intValue());

        otherText.deinitialize();
    }


    /**
     * The editor key is derived from this one. For example, "invoice" gives
     * "invoice.otherText.editor", which keeps the editor's settings apart from this panel's.
     */
    public void setKey(String key)
    {
        this.key = key;
        otherText.setKey(key + ".otherText.editor");
    }


    private void initComponents()
    {
        otherText = new NotesEditor();
        otherEmptyRowsLabel = new JLabel();
        otherEmptyRows = new JSpinner();

        setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        add(otherText, gridBagConstraints);

        otherEmptyRowsLabel.setText(bundle.getString("PRINTOUT_ROW_SPACE") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        add(otherEmptyRowsLabel, gridBagConstraints);

        // Starts at 0 with a minimum of 0, no upper bound and a step of 1.
        otherEmptyRows.setModel(new SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(1)));
        otherEmptyRows.setMinimumSize(new Dimension(50, 28));
        otherEmptyRows.setPreferredSize(new Dimension(50, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        add(otherEmptyRows, gridBagConstraints);
    }

    private JSpinner otherEmptyRows;
    private JLabel otherEmptyRowsLabel;
    private NotesEditor otherText;
}
