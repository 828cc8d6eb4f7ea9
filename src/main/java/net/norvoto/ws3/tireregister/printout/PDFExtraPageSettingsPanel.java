/*
 * Edits the title and free text of an extra PDF page and keeps both in the database settings under
 * names built from a key. setKey must be called first, because it sets the prefix of every setting
 * name and the key of the embedded notes editor. initialize then loads the stored values into the
 * fields, and deinitialize writes them back. A missing setting loads as an empty string.
 */
package net.norvoto.ws3.tireregister.printout;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.swings.NotesEditor;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws3.tireregister.TireRegisterBundle;

public class PDFExtraPageSettingsPanel extends JPanel implements Initializer{
	
	private static final ResourceBundle bundle = TireRegisterBundle.getResource();
	
	/**
	 * Prefix of every setting name; with a key of pdf.order the title is stored as
	 * pdf.order.extraPage.title.
	 */
	private String key;
	
	private NotesEditor extraPageText;
	private JTextField extraPageTitle;
	private JLabel extraPageTitleLabel;
	
	public PDFExtraPageSettingsPanel(){
		initComponents();
	}
	
	private void initComponents() {
		this.extraPageText = new NotesEditor();
		this.extraPageTitleLabel = new JLabel();
		this.extraPageTitle = new JTextField();
		
		this.setLayout(new GridBagLayout());
		
		// The text editor spans both columns below the title row, and with fill BOTH and nonzero
		// weights it takes the extra space when the panel grows.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.weighty = 0.5;
		this.add(this.extraPageText, gridBagConstraints);
		
		this.extraPageTitleLabel.setText(bundle.getString("TIRE_REGISTER_TITLE") + ":"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 0, 0, 5);
		this.add(this.extraPageTitleLabel, gridBagConstraints);
		
		extraPageTitle.setMinimumSize(new Dimension(250, 27));
		extraPageTitle.setPreferredSize(new Dimension(250, 27));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.5;
		this.add(extraPageTitle, gridBagConstraints);
		
	}
	
	@Override
	public void initialize() {
		extraPageText.initialize();
		SimpleSettingsInterface p = Database.getInstance().getSettings();
		extraPageTitle.setText(p.get(key + ".extraPage.title", ""));
		extraPageText.setText(p.get(key + ".extraPage.text", ""));
		
	}
	
	@Override
	public void deinitialize() {
		SimpleSettingsInterface p = Database.getInstance().getSettings();
		p.set(key + ".extraPage.title", extraPageTitle.getText());
		// The editor's text is read and stored before the editor is deinitialized.
		p.set(key + ".extraPage.text", extraPageText.getText());
		extraPageText.deinitialize();
		
	}
	
	public void setKey(String key){
		this.key = key;
		// The editor gets a key derived from the same prefix, for example
		// pdf.order.extraPageText.editor.
		this.extraPageText.setKey(key + ".extraPageText.editor");
	}

}
