/*
 * Edits the notes section of a PDF printout: whether worksheet notes are included, how many empty
 * rows to add, and a free notes text. All three are stored in the database settings under names
 * prefixed by a key. setKey has to come before initialize and deinitialize, since both build every
 * setting name from it. initialize reads the settings into the controls, and deinitialize writes
 * them back and then deinitializes the notes editor. Missing settings default to a checked box,
 * zero rows and empty text.
 */
package net.norvoto.ws3.tireregister.printout;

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

import net.norvoto.ws.database.Database;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.swings.NotesEditor;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws3.tireregister.TireRegisterBundle;

public class PDFNotesSettingsPanel extends JPanel implements Initializer{
	
	private static final ResourceBundle bundle = TireRegisterBundle.getResource();
	
	private String key;
	
	private JSpinner notesEmptyRows;
	private JLabel notesEmtyRowsLabel;
	private NotesEditor notesText;
	private JCheckBox notesWorksheetNotes;

	public PDFNotesSettingsPanel(){
		this.initComponents();
	}

	private void initComponents() {
		this.notesWorksheetNotes = new JCheckBox();
		this.notesText = new NotesEditor();
		this.notesEmtyRowsLabel = new JLabel();
		this.notesEmptyRows = new JSpinner();
		
		this.setLayout(new GridBagLayout());
		
		this.notesWorksheetNotes.setText(bundle.getString("TIRE_REGISTER_TIRE_NOTES")); //$NON-NLS-1$
		// Grid: the check box spans both columns in row 0, the empty-rows label and spinner share
		// row 1, and the notes editor spans both columns in row 2.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		this.add(this.notesWorksheetNotes, gridBagConstraints);
		
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 2;
		// Only the notes editor has a vertical weight, so it gets all the extra height.
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.weighty = 0.5;
		this.add(this.notesText, gridBagConstraints);
		
		this.notesEmtyRowsLabel.setText(bundle.getString("TIRE_REGISTER_EMPTY_ROWS") + ":"); //$NON-NLS-1$
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 0, 5, 5);
		this.add(this.notesEmtyRowsLabel, gridBagConstraints);
		
		// Starts at 0, cannot go below 0, has no upper bound and steps by 1; the Integer initial
		// value keeps the model's values Integer, which deinitialize relies on when it casts.
		this.notesEmptyRows.setModel(new SpinnerNumberModel(0, 0, null, 1));
		this.notesEmptyRows.setMinimumSize(new Dimension(50, 28));
		this.notesEmptyRows.setPreferredSize(new Dimension(50, 28));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		this.add(this.notesEmptyRows, gridBagConstraints);
		
	}
	
	@Override
	public void initialize() {
		this.notesText.initialize();
		SimpleSettingsInterface p = Database.getInstance().getSettings();
		this.notesWorksheetNotes.setSelected(p.get(key + ".notes.worksheetNotes", true));
		this.notesEmptyRows.setValue(p.get(key + ".notes.emptyRows", 0));
		this.notesText.setText(p.get(key + ".notes.text", ""));
		
	}
	
	@Override
	public void deinitialize() {
		SimpleSettingsInterface p = Database.getInstance().getSettings();
		p.set(key + ".notes.worksheetNotes", notesWorksheetNotes.isSelected());
		// The spinner value is unboxed so the setting is stored as an int.
		p.set(key + ".notes.emptyRows", ((Integer)notesEmptyRows.getValue()).intValue());
		p.set(key + ".notes.text", this.notesText.getText());
		this.notesText.deinitialize();
		
	}

	public void setKey(String key){
		this.key = key;
		// The notes editor is keyed from the same prefix, for example pdf.order.notesText.editor.
		this.notesText.setKey(key + ".notesText.editor");
	}
	
}
