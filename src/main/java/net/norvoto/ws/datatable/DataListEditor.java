/*
 * Shows the list elements stored for one DataColumn in a table with a hidden element ID, the
 * element text and a delete icon. setColumn picks the column, and refreshTable reloads its
 * elements through DataListElement.loadList. Add and delete are started from the buttons, the
 * popup menu, the Delete key or a click on the icon, and each checks authorization before touching
 * the database. After an add the table is reloaded and the new element is selected and scrolled
 * into view, so selection always works on the fresh rows.
 */
package net.norvoto.ws.datatable;

import icon.onebit.OnebitIcon;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import net.norvoto.commons.MnemonicUtils;
import net.norvoto.swings.CommonComponentListener;
import net.norvoto.swings.CommonComponentListenerAdaptor;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.datatable.celleditor.DataCellEditorInterface;
import net.norvoto.ws.datatable.cellrenderer.DataCellRenderer;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.system.FontProperties;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.table.renderer.IntegratedTableCellRenderer;

public class DataListEditor extends JPanel implements CommonComponentListener {

	private static final ResourceBundle bundle = DataTableBundle.getResource();

	private DataColumn column;
	private TablePopup popup = new TablePopup();
	/**
	 * Registered on the table in the constructor; the overridden listener methods below are its
	 * callbacks.
	 */
	private final CommonComponentListenerAdaptor componentListenerAdaptor = new CommonComponentListenerAdaptor(this);

	public DataListEditor() {
		try {
			initComponents();

			// Row height is a base of 24 pixels plus the configured font size delta.
			table.setRowHeight(24 + FontProperties.getDeltaSize());
			// No cell is editable in place; elements change only through the add and delete
			// actions.
			table.setModel(new DefaultTableModel(new Object[][] {},
					new String[] { "", bundle.getString("DATA_LIST_ELEMENT"), bundle.getString("DATA_LIST_EDITOR_DELETE") }) {
				Class[] types = new Class[] { java.lang.Integer.class, java.lang.String.class, java.lang.Object.class };
				boolean[] canEdit = new boolean[] { false, false, false };

				@Override
				public Class getColumnClass(int columnIndex) {
					return types[columnIndex];
				}

				@Override
				public boolean isCellEditable(int rowIndex, int columnIndex) {
					return canEdit[columnIndex];
				}
			});
			table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
			componentListenerAdaptor.addComponent(table);

			// The ID column stays in the model but is removed from the view.
			table.getColumnModel().getColumn(2).setMaxWidth(50);
			table.getColumnModel().getColumn(2).setCellRenderer(new IntegratedTableCellRenderer(OnebitIcon.get("onebit_33", 16), SwingConstants.CENTER, false));
			// This must run after the column 2 setup. Once model column 0 is removed, the view
			// indexes shift down by one, so view column 0 is the element text and view column 1 is
			// the delete icon.
			table.removeColumn(table.getColumnModel().getColumn(0));

		} catch (Exception e) {
			Log.error("Initialize data list table.", e);
		}
	}

	@Override
	public void anyMouseButtonClicked(MouseEvent e) {
		// View column 1 is the delete icon once the ID column is removed, so a single click there
		// acts on the current selection, which is confirmed in deleteActionPerformed.
		if (e.getClickCount() == 1)
			if (table.columnAtPoint(e.getPoint()) == 1)
				deleteActionPerformed(null);
	}

	@Override
	public void mouseRightClicked(MouseEvent e) {
		popup.show(e.getComponent(), e.getX(), e.getY());
	}

	@Override
	public void mouseDoubleClicked(MouseEvent e) {
		// Not used.
	}

	@Override
	public void enterKeyPressed(KeyEvent e) {
		// Not used.
	}

	@Override
	public void deleteKeyPressed(KeyEvent e) {
		deleteActionPerformed(null);
	}

	@Override
	public void contextKeyPressed(KeyEvent e, Point p) {
		popup.show(e.getComponent(), p.x, p.y);
	}

	private class TablePopup extends JPopupMenu {

		/**
		 * Rebuilds the menu from scratch, so repeated calls do not duplicate items; each item
		 * hides the menu before running its action.
		 */
		public final void reset() {
			removeAll();

			JMenuItem menuItem = new JMenuItem(bundle.getString("DATA_LIST_EDITOR_NEW"));
			menuItem.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("DATA_LIST_EDITOR_NEW_KEY")).getKeyCode());
			menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
			menuItem.setIcon(OnebitIcon.get("onebit_31", 22));
			menuItem.addActionListener(new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					setVisible(false);
					addActionPerformed(null);
				}
			});
			add(menuItem);

			menuItem = new JMenuItem(bundle.getString("DATA_LIST_EDITOR_DELETE"));
			menuItem.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("DATA_LIST_EDITOR_DELETE_KEY")).getKeyCode());
			menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
			menuItem.setIcon(OnebitIcon.get("onebit_33", 22));
			menuItem.addActionListener(new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					setVisible(false);
					deleteActionPerformed(null);
				}
			});
			add(menuItem);
		}
	}

	/**
	 * Empties the model and refills it with the current column's elements in the order loadList
	 * returns; with no column the table stays empty. The table is hidden during the rebuild, and
	 * its earlier visibility is restored afterwards even when loading fails.
	 */
	public void refreshTable() {
		boolean visible = table.isVisible();
		try {
			table.getColumnModel().getColumn(0).setCellRenderer(new DataCellRenderer(new DataColumn(column), true, true));
			table.setVisible(false);
			DefaultTableModel m = (DefaultTableModel) table.getModel();
			while (m.getRowCount() > 0)
				m.removeRow(0);

			if (column != null) {
				List<DataListElement> list = DataListElement.loadList("DATA_COLUMN_ID = " + column.getId(), column);
				for (DataListElement col : list)
					m.addRow(new Object[] { col.getId(), col.getValue(), null });
			}

			m.fireTableDataChanged();

		} catch (Exception e) {
			Log.error("Refresh data list table.", e);
		}
		table.setVisible(visible);
	}

	/**
	 * Does not reload the table; refreshTable must follow for the rows to match the new column.
	 */
	public void setColumn(DataColumn c) {
		column = c;
	}

	/**
	 * Title label across row 0, the scrolling table in column 0 over rows 1 and 2, and the add and
	 * delete buttons stacked in column 1; the anchor keeps the delete button at the top of its
	 * cell.
	 */
	@SuppressWarnings("unchecked")
	private void initComponents() {

		tablePane = new JScrollPane();
		table = new JTable();
		add = new JButton();
		delete = new JButton();
		label = new JLabel();

		setLayout(new GridBagLayout());

		// With a row sorter, view and model row indexes can differ, so the selection code converts
		// between them.
		table.setAutoCreateRowSorter(true);
		table.setFillsViewportHeight(true);
		tablePane.setViewportView(table);

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.weighty = 0.5;
		add(tablePane, gridBagConstraints);

		add.setIcon(OnebitIcon.get("onebit_31", 22));
		add.setToolTipText(bundle.getString("DATA_LIST_EDITOR_NEW_TOOLTIP"));
		add.setMaximumSize(new Dimension(32, 32));
		add.setMinimumSize(new Dimension(32, 32));
		add.setPreferredSize(new Dimension(32, 32));
		add.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				addActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		add(add, gridBagConstraints);

		delete.setIcon(OnebitIcon.get("onebit_33", 22));
		delete.setToolTipText(bundle.getString("DATA_LIST_EDITOR_DELETE_TOOLTIP"));
		delete.setMaximumSize(new Dimension(32, 32));
		delete.setMinimumSize(new Dimension(32, 32));
		delete.setPreferredSize(new Dimension(32, 32));
		delete.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				deleteActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.weighty = 0.5;
		add(delete, gridBagConstraints);

		label.setFont(label.getFont().deriveFont(label.getFont().getSize()+4f));
		label.setText(bundle.getString("DATA_LIST_EDITOR_TITLE"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 0, 10, 5);
		add(label, gridBagConstraints);
	}
	
	/**
	 * Finds the model row whose hidden ID equals the element's ID, converts it to a view row,
	 * selects it and scrolls it into view; nothing happens if no row matches.
	 */
	private void selectElement(DataListElement e) {
		TableModel m = table.getModel();
		for (int i=0; i < m.getRowCount(); i++)
			if (e.getId().equals( m.getValueAt(i, 0) )) {
				int viewRow = table.convertRowIndexToView(i);
				table.getSelectionModel().setSelectionInterval(viewRow, viewRow);
                showCell(viewRow, 0);
				return;
			}
	}
	
	/**
	 * Scrolls the viewport so that the cell at the given view row and column becomes visible.
	 */
	public void showCell(int rowIndex, int vColIndex) {
		JViewport viewport = tablePane.getViewport();
	    
	    // This rectangle is relative to the table where the
	    // northwest corner of cell (0,0) is always (0,0).
	    Rectangle rect = table.getCellRect(rowIndex, vColIndex, true);

	    // The location of the viewport relative to the table
	    Point pt = viewport.getViewPosition();
	    
	    // Translate the cell location so that it is relative
	    // to the view, assuming the northwest corner of the
	    // view is (0,0).
	    rect.setLocation(rect.x-pt.x, rect.y-pt.y);

	    // Scroll the area into view.
	    viewport.scrollRectToVisible(rect);
	}

	private void addActionPerformed(ActionEvent evt) {
		try {
			// Without a chosen column only an info message is shown; without insert authorization
			// the method returns silently.
			if (column == null) {
				Io.showInfoMessage(bundle.getString("DATA_LIST_EDITOR_SELECT_FIELD_TITLE"),
						bundle.getString("DATA_LIST_EDITOR_SELECT_FIELD"));
				return;
			}

			if (!Database.getInstance().getAuthorizationHandler().authorizeInsertData().isAuthorized())
				return;

			// Clears the column's current and default value before the column is handed to the
			// input dialog.
			column.setValue(null);
			column.setDefaultValue(null);

			DataListElementInputDialog d = new DataListElementInputDialog(column);

			SuperDialog sd = new SuperDialog(d);
			// On confirmation the editor's value is stored as a new element. store fills in the
			// generated ID, which selectElement then looks up in the reloaded rows.
			if (sd.showDialog()) {

				DataListElement element = new DataListElement(column);
				element.setColumnId(column.getId());
				element.setValue(((DataCellEditorInterface) d.getEditor()).getCellEditorValue());
				element.store();
				refreshTable();
				selectElement(element);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.error("Add data list element.", e);
		}
	}

	private void deleteActionPerformed(ActionEvent evt) {
		try {
			if (table.getSelectionModel().isSelectionEmpty()) {
				Io.showInfoMessage(bundle.getString("DATA_LIST_EDITOR_DELETE_FIELD_TITLE"),
						bundle.getString("DATA_LIST_EDITOR_SELECT_FOR_DELETE"));
				return;
			}

			if (!Database.getInstance().getAuthorizationHandler().authorizeDeleteData().isAuthorized())
				return;

			// The selected view row is converted to a model row to read the hidden ID from model
			// column 0. The element is then loaded so its text can be shown in the confirmation
			// question.
			DataListElement element = new DataListElement(column);
			element.setId((Integer)table.getModel().getValueAt(table.convertRowIndexToModel(table.getSelectedRow()), 0));
			element.load();

			// The question is HTML, so the element text appears centered, bold and red below the
			// prompt.
			if (Io.showQuestionDialog(bundle.getString("DATA_LIST_EDITOR_DELETE_FIELD_TITLE"),
					"<HTML>" + bundle.getString("DATA_LIST_EDITOR_DELETE_FIELD_QUESTION")
							+ "<br><br><center><font color=\"red\"><b>" + element.toString()
							+ "</b></font></center></HTML>")) {

				element.delete();
				refreshTable();
			}
		} catch (Exception e) {
			Log.error("Remove data list element.", e);
		}
	}

	private JButton add;
	private JButton delete;
	private JLabel label;
	private JTable table;
	private JScrollPane tablePane;
}
