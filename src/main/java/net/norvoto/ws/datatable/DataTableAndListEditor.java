/*
 * A dialog panel that stacks a DataTableEditor above a DataListEditor and keeps the lower one in
 * step with the upper. Whenever the table editor fires an action, its selected column is handed to
 * the list editor, which then refreshes. Table selection and initialization are delegated to the
 * table editor, and focus gained by the panel is passed on to it.
 */
package net.norvoto.ws.datatable;

import icon.tango.TangoIcon;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.Icon;

import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Initializer;

public class DataTableAndListEditor extends DialogPanel implements Initializer, ActionListener {

	private DataListEditor dataListEditor;
	private DataTableEditor dataTableEditor;

	/**
	 * Creates new form DataTableAndListEditor
	 */
	public DataTableAndListEditor() {
		initComponents();
		// Subscribing after initComponents has created the editors is what makes actionPerformed
		// run.
		dataTableEditor.getActionListenerSet().addActionListener(this);
	}

	public void setTable(String t) {
		dataTableEditor.setTable(new DataTableSet(t));
	}

	public void setTable(DataTableSet t) {
		dataTableEditor.setTable(t);
	}

	public DataTableSet getTable() {
		return dataTableEditor.getTable();
	}

	@Override
	public void initialize() {
		dataTableEditor.initialize();
	}

	@Override
	public void deinitialize() {
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Runs for every action from the table editor, whatever its command.
		dataListEditor.setColumn(dataTableEditor.getSelectedColumn());
		dataListEditor.refreshTable();
	}

	@Override
	public String getTitle() {
		return DataTableBundle.getString("DATA_EDIT_DATA_TABLE");
	}

	@Override
	public Icon getLogo() {
		return TangoIcon.get("actions/table_green", 48);
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	private void initComponents() {

		dataTableEditor = new DataTableEditor();
		dataListEditor = new DataListEditor();

		setMinimumSize(new Dimension(800, 500));
		setPreferredSize(new Dimension(800, 500));
		addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent evt) {
				formFocusGained(evt);
			}
		});
		setLayout(new GridBagLayout());

		// Zero minimum and preferred sizes let the equal 0.5 weights split the height evenly
		// between the two editors, instead of by their content size.
		dataTableEditor.setMinimumSize(new Dimension(0, 0));
		dataTableEditor.setPreferredSize(new Dimension(0, 0));
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.weighty = 0.5;
		// The bottom inset leaves a 10 px gap above the list editor.
		gridBagConstraints.insets = new Insets(0, 0, 10, 0);
		add(dataTableEditor, gridBagConstraints);

		dataListEditor.setMinimumSize(new Dimension(0, 0));
		dataListEditor.setPreferredSize(new Dimension(0, 0));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.weighty = 0.5;
		add(dataListEditor, gridBagConstraints);
	}

	private void formFocusGained(FocusEvent evt) {
		dataTableEditor.requestFocusInWindow();
	}
}
