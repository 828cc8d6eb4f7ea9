package net.norvoto.ws.company;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;

import javax.swing.Icon;

import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.texttable.TextDataEditor;
import net.norvoto.ws.texttable.TextTable;

/**
 * Data editor for company's data.
 */
public class CompanyDataEditor extends DialogPanel implements Initializer {

	// <editor-fold defaultstate="collapsed" desc=" Static data ">
	private static final ResourceBundle bundle = CompanyBundle.getResource();
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc=" Permanent data ">
	private TextDataEditor dataEditor;
	// </editor-fold>

	/**
	 * Constructor
	 */
	public CompanyDataEditor() {
		initComponents();
		// Enabled after initComponents() because the editor is created there.
		dataEditor.setEditable(true);
	}

	@Override
	public String getTitle() {
		return bundle.getString("COMPANY_DATA_EDITOR_TITLE");
	}

	@Override
	public Icon getLogo() {
		return Company.getIcon(48);
	}

	@Override
	public void initialize() {
		// Creates a new table from the stored "company.data" rows each time, so earlier unsaved
		// edits are dropped.
		dataEditor.initialize();

		TextTable table = new TextTable("company.data");
		table.load();

		dataEditor.setTable(table);
	}

	@Override
	public void deinitialize() {
		// The table is stored before the inner editor is deinitialized, while its rows are still
		// attached.
		dataEditor.getTable().store();
		dataEditor.deinitialize();
	}

	// <editor-fold defaultstate="collapsed" desc=" GUI ">
	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {
		dataEditor = new TextDataEditor();

		setLayout(new GridBagLayout());

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.weighty = 0.5;
		add(dataEditor, gridBagConstraints);
	}// </editor-fold>
}
