/*
 * Builds a panel with a spinner for a count of empty rows and a NotesEditor for free text, both
 * stored under a key prefix supplied by the caller. setKey must come first, since it also derives
 * the editor's own key. initialize loads both values and deinitialize saves them, each wrapped
 * around the editor's own initialize and deinitialize calls.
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

public class PDFOtherSettingsPanel extends JPanel implements Initializer {

	private static final ResourceBundle bundle= PrintoutBundle.getResource();

    private String key;
	private JSpinner otherEmptyRows;
    private JLabel otherEmptyRowsLabel;
    private NotesEditor otherText;

    public PDFOtherSettingsPanel() {
        initComponents();
    }

    public void initialize() {
    	// The editor is initialized before its text is set. The defaults are empty text and zero
    	// rows.
    	otherText.initialize();
		SimpleSettingsInterface settings=Database.getInstance().getSettings();
		otherText.setText(settings.get(key+".other.text",""));
        otherEmptyRows.setValue(settings.get(key+".other.emptyRows",0));
    }

    public void deinitialize() {
		SimpleSettingsInterface settings=Database.getInstance().getSettings();
        // The text is read before the editor is deinitialized below.
        settings.set(key+".other.text", otherText.getText());
        // The cast holds because a SpinnerNumberModel built from Integer start, minimum and step
        // produces Integer values.
        settings.set(key+".other.emptyRows",((Integer)otherEmptyRows.getValue()).intValue());
        otherText.deinitialize();
    }

	public void setKey(String key) {
		this.key=key;		
		// With key "k", the editor gets "k.otherText.editor", which stays apart from
		// "k.other.text", where this panel stores the text.
		otherText.setKey(key+".otherText.editor");
}

    private void initComponents() {
        otherText=new NotesEditor();
        otherEmptyRowsLabel=new JLabel();
        otherEmptyRows=new JSpinner();

        setLayout(new GridBagLayout());

        // The editor fills row 1 across both columns and takes all spare space below the label and
        // spinner in row 0.
        GridBagConstraints gridBagConstraints=new GridBagConstraints();
        gridBagConstraints.gridx=0;
        gridBagConstraints.gridy=1;
        gridBagConstraints.gridwidth=2;
        gridBagConstraints.fill=GridBagConstraints.BOTH;
        gridBagConstraints.weightx=0.5;
        gridBagConstraints.weighty=0.5;
        add(otherText,gridBagConstraints);

        otherEmptyRowsLabel.setText(bundle.getString("PRINTOUT_ROW_SPACE")+":");
        gridBagConstraints=new GridBagConstraints();
        gridBagConstraints.gridx=0;
        gridBagConstraints.gridy=0;
        gridBagConstraints.anchor=GridBagConstraints.WEST;
        gridBagConstraints.insets=new Insets(0,0,0,5);
        add(otherEmptyRowsLabel,gridBagConstraints);

        // Start 0, minimum 0, no maximum, step 1: the row count cannot go negative and has no
        // upper bound.
        otherEmptyRows.setModel(new SpinnerNumberModel(Integer.valueOf(0),Integer.valueOf(0),null,Integer.valueOf(1)));
        otherEmptyRows.setMinimumSize(new Dimension(50,28));
        otherEmptyRows.setPreferredSize(new Dimension(50,28));
        gridBagConstraints=new GridBagConstraints();
        gridBagConstraints.gridx=1;
        gridBagConstraints.gridy=0;
        gridBagConstraints.anchor=GridBagConstraints.WEST;
        gridBagConstraints.weightx=0.5;
        add(otherEmptyRows,gridBagConstraints);
    }
}
