/*
 * Lets the user edit the main free text of a printout and the number of empty rows added with it;
 * both values are loaded from and saved to the settings store under keys derived from a prefix.
 * setKey must be called before initialize or deinitialize, because every stored key and the
 * editor's own key are built from that prefix.
 */
package net.norvoto.ws.customer.surface.user.print;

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

public class PDFMainContentSettingsPanel extends JPanel implements Initializer {
    private static final ResourceBundle bundle = PrintoutBundle.getResource();
    private String key;

    public PDFMainContentSettingsPanel() {
        initComponents();
    }

    @Override
    public void initialize() {
        otherText.initialize();
        SimpleSettingsInterface p = Database.getInstance().getSettings();
        // With nothing stored, the text starts empty and the row count starts at 0.
        otherText.setText(p.get(key+".mainContent.text", ""));
        otherEmptyRows.setValue(p.get(key+".mainContent.emptyRows", 0));
    }

    @Override
    public void deinitialize() {
        SimpleSettingsInterface p = Database.getInstance().getSettings();
        p.set(key+".mainContent.text", otherText.getText());
        // The spinner model holds Integers, so this cast matches the value it returns.
        p.set(key+".mainContent.emptyRows", ((Integer)otherEmptyRows.getValue()).intValue());
        // The text is saved before the editor is deinitialized, so its current contents are kept.
        otherText.deinitialize();
    }

    public void setKey(String key) {
        this.key = key;
        // The editor's key is derived from the same prefix, so each printout using this panel
        // keeps its own editor state.
        otherText.setKey(key+".mainContentText.editor");
    }

    private void initComponents() {
        otherText = new NotesEditor();
        otherEmptyRowsLabel = new JLabel();
        otherEmptyRows = new JSpinner();

        setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        
        // The editor spans both columns of row 1 and takes all the spare space, while the label
        // and the spinner share row 0 above it.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        add(otherText, gridBagConstraints);

        otherEmptyRowsLabel.setText(bundle.getString("PRINTOUT_ROW_SPACE")+":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        add(otherEmptyRowsLabel, gridBagConstraints);

        // Starts at 0 with a minimum of 0, no upper limit and a step of 1, so negative row counts
        // cannot be entered.
        otherEmptyRows.setModel(new SpinnerNumberModel(0, 0, null, 1));
        otherEmptyRows.setMinimumSize(new Dimension(50, 28));
        otherEmptyRows.setPreferredSize(new Dimension(50, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        add(otherEmptyRows, gridBagConstraints);
    }

    private JLabel otherEmptyRowsLabel;
    private JSpinner otherEmptyRows;
    private NotesEditor otherText;
}
