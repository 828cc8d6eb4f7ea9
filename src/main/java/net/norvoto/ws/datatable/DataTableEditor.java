/*
 * Shows the columns of one data table set in a read-only Swing table and lets the user add, edit,
 * delete and reorder them through buttons, a right-click popup, double click and keys.
 * refreshTable queries DataColumn rows whose TABLE_NAME equals the text of columnTables, so
 * setTable should be called before initialize. Each row keeps the column id in model column 0,
 * hidden from view. Every action reads that id, loads a fresh DataColumn from the database, acts
 * on it, rebuilds the table and reselects by id. Outcomes are announced to outside listeners
 * through ActionListenerSet as "select", "add", "edit" or "delete".
 */
package net.norvoto.ws.datatable;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import net.norvoto.swings.ActionListenerSet;
import net.norvoto.swings.CommonComponentListener;
import net.norvoto.swings.CommonComponentListenerAdaptor;

/**
 * Displays list of data table columns. 
 */
@SuppressWarnings("serial")
public class DataTableEditor extends javax.swing.JPanel 
		implements net.norvoto.ws.system.Initializer, CommonComponentListener, ListSelectionListener {

	// Localisation data
	private static final java.util.ResourceBundle bundle = net.norvoto.ws.datatable.DataTableBundle.getResource();
	
	// Table set whose columns are listed
	private DataTableSet columnTables = null;

	// Dialog popup, right click
	private OpenedPanePopup popup = new OpenedPanePopup();
	
	// Action listener object
	private ActionListenerSet actionListenerSet;

	// Forwards events of main components
	private final CommonComponentListenerAdaptor componentListenerAdaptor = new CommonComponentListenerAdaptor(this);

    /** Creates new form DataTableEditor */
    public DataTableEditor() {
      // Must run first, because every later step uses the table and scroll pane created there.
      initComponents();

      // Align rows based on font size
      table.setRowHeight(24 + net.norvoto.ws.system.FontProperties.getDeltaSize());

      // Create listener
      actionListenerSet = new ActionListenerSet(this);
      
      // Build popup items
      popup.reset();
      
      // Terminate edit on focus lost
      table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
      
      // Component listener
      componentListenerAdaptor.addComponent(table);
      
      // Disable row change by pressing enter
      net.norvoto.commons.Tools.disableRowChangeByEnter(table);
      
      // Listen to row click
      table.getSelectionModel().addListSelectionListener(this);
    }
    
	// Table model
	private class DataTableModel extends javax.swing.table.DefaultTableModel {
		/**
		 * Thirteen headers are created. The empty first header belongs to the id column, which
		 * refreshTable later removes from the view.
		 */
		public DataTableModel() {
			super(new Object[][] {}, new String[] {"",
					bundle.getString("DATA_TABLE_EDITOR_COLUMN_NAME"),
					bundle.getString("DATA_TABLE_EDITOR_COLUMN_TYPE"),
					bundle.getString("DATA_TABLE_EDITOR_COLUMN_UNIT"),
					bundle.getString("DATA_TABLE_EDITOR_COLUMN_DEFAULT_SHORT"),
					bundle.getString("DATA_TABLE_EDITOR_COLUMN_MIN_SHORT"),
					bundle.getString("DATA_TABLE_EDITOR_COLUMN_MAX_SHORT"),
					bundle.getString("DATA_TABLE_EDITOR_COLUMN_ACTIVE"),
					bundle.getString("DATA_TABLE_EDITOR_COLUMN_EDIT"),
					bundle.getString("DATA_TABLE_EDITOR_COLUMN_MANDATORY"),
					bundle.getString("DATA_TABLE_EDITOR_COLUMN_SUM"),
					bundle.getString("DATA_TABLE_EDITOR_COLUMN_LIST"),
					bundle.getString("DATA_TABLE_EDITOR_COLUMN_REMINDER")});
		}
	    /**
	     * Holds one class per model column, indexed like the headers: 0 is the Integer id, 2 is
	     * Object so the type renderer gets the raw type value, and 4 to 12 are Boolean flags.
	     */
	    Class[] types = new Class [] {
	    		Integer.class, String.class, Object.class, String.class, Boolean.class, Boolean.class, 
	    		Boolean.class, Boolean.class, Boolean.class, Boolean.class, Boolean.class, Boolean.class, Boolean.class
	    };
		@Override
	    public Class getColumnClass(int columnIndex) {
	        // Valid only for indexes 0 to 12, the length of the types array.
	        return types[columnIndex];
	    }
		@Override
	    public boolean isCellEditable(int rowIndex, int columnIndex) {
	        // No cell can be edited in place; changes go through DataColumnEditorDialog in
	        // editActionPerformed.
	        return false;
	    }
	};

	/**
	 * Called by the component listener adaptor; opens the popup at the pointer position inside the
	 * table.
	 */
	public void mouseRightClicked(MouseEvent e) {
		popup.show(e.getComponent(), e.getX(), e.getY());
	}
	  
	/**
	 * A double click acts like the edit button, so it shows the "select a field" message when no
	 * row is selected.
	 */
	public void mouseDoubleClicked(MouseEvent e) {
		editActionPerformed(null);
	}
	  
	public void enterKeyPressed(KeyEvent e) {
		editActionPerformed(null);
	}
	
	public void deleteKeyPressed(KeyEvent e) {
		deleteActionPerformed(null);
	}
	
	/**
	 * The position comes from the adaptor, since a key event has no pointer location of its own.
	 */
	public void contextKeyPressed(KeyEvent e, Point p) {
		popup.show(e.getComponent(), p.x, p.y);
	}
	  
	/**
	 * Left empty; other keys need no handling here.
	 */
	public void anyKeyPressed(KeyEvent e) {
	}

	/**
	 * Fires on every selection event without checking getValueIsAdjusting, so listeners can
	 * receive several "select" events for one change.
	 */
	public void valueChanged(ListSelectionEvent e) {
		actionListenerSet.fireActionPerformed("select");		
	}
	
	// Popup for the data column table
	private class OpenedPanePopup extends javax.swing.JPopupMenu {
		/**
		 * Clears the menu before adding items, so calling reset again rebuilds the menu instead of
		 * adding a second copy of each item. Each item hides the menu before running its action.
		 */
		public final void reset() {
			
			// Remove old items
			removeAll();
			
			// Create new column item
			javax.swing.JMenuItem menuItem = new javax.swing.JMenuItem(DataTableEditor.bundle.getString("DATA_TABLE_EDITOR_NEW"));
			// The bundle text must parse as a KeyStroke description; the mnemonic is that
			// keystroke's key code.
			menuItem.setMnemonic(javax.swing.KeyStroke.getKeyStroke(DataTableEditor.bundle.getString("DATA_TABLE_EDITOR_NEW_KEY")).getKeyCode());
			menuItem.setToolTipText(net.norvoto.commons.MnemonicUtils.getTooltip(menuItem));
			menuItem.setIcon(icon.onebit.OnebitIcon.get("onebit_31", 22));
			menuItem.addActionListener(new javax.swing.AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					// Hides the popup before starting the action, which may open its own dialog or
					// message.
					setVisible(false);
					addActionPerformed(null);
				}
			});
			add(menuItem);

			// Create edit column item
			menuItem = new javax.swing.JMenuItem(DataTableEditor.bundle.getString("DATA_TABLE_EDITOR_EDIT"));
			menuItem.setMnemonic(javax.swing.KeyStroke.getKeyStroke(DataTableEditor.bundle.getString("DATA_TABLE_EDITOR_EDIT_KEY")).getKeyCode());
			menuItem.setToolTipText(net.norvoto.commons.MnemonicUtils.getTooltip(menuItem));
			menuItem.setIcon(icon.onebit.OnebitIcon.get("onebit_20", 16));
			menuItem.addActionListener(new javax.swing.AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					setVisible(false);
					editActionPerformed(null);
				}
			});
			add(menuItem);

			// Create delete column item
			menuItem = new javax.swing.JMenuItem(DataTableEditor.bundle.getString("DATA_TABLE_EDITOR_DELETE"));
			menuItem.setMnemonic(javax.swing.KeyStroke.getKeyStroke(DataTableEditor.bundle.getString("DATA_TABLE_EDITOR_DELETE_KEY")).getKeyCode());
			menuItem.setToolTipText(net.norvoto.commons.MnemonicUtils.getTooltip(menuItem));
			menuItem.setIcon(icon.onebit.OnebitIcon.get("onebit_33", 22));
			menuItem.addActionListener(new javax.swing.AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					setVisible(false);
					deleteActionPerformed(null);
				}
			});
			add(menuItem);
			
			// Separate ordering items
			addSeparator();
			
			// Create move first item
			menuItem = new javax.swing.JMenuItem(DataTableEditor.bundle.getString("DATA_TABLE_EDITOR_FIRST"));
			// The ordering items call the private move methods, which check for a selection
			// themselves.
			menuItem.setMnemonic(javax.swing.KeyStroke.getKeyStroke(DataTableEditor.bundle.getString("DATA_TABLE_EDITOR_FIRST_KEY")).getKeyCode());
			menuItem.setToolTipText(net.norvoto.commons.MnemonicUtils.getTooltip(menuItem));
		    menuItem.setIcon(icon.tango.TangoIcon.get("actions/go-top", 16));
			menuItem.addActionListener(new javax.swing.AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					setVisible(false);
					moveFirst();
				}
			});
			add(menuItem);
			
			// Create move up item
			menuItem = new javax.swing.JMenuItem(DataTableEditor.bundle.getString("DATA_TABLE_EDITOR_UP"));
			menuItem.setMnemonic(javax.swing.KeyStroke.getKeyStroke(DataTableEditor.bundle.getString("DATA_TABLE_EDITOR_UP_KEY")).getKeyCode());
			menuItem.setToolTipText(net.norvoto.commons.MnemonicUtils.getTooltip(menuItem));
		    menuItem.setIcon(icon.tango.TangoIcon.get("actions/go-up", 16));
			menuItem.addActionListener(new javax.swing.AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					setVisible(false);
					moveUp();
				}
			});
			add(menuItem);
			
			// Create move down item
			menuItem = new javax.swing.JMenuItem(DataTableEditor.bundle.getString("DATA_TABLE_EDITOR_DOWN"));
			menuItem.setMnemonic(javax.swing.KeyStroke.getKeyStroke(DataTableEditor.bundle.getString("DATA_TABLE_EDITOR_DOWN_KEY")).getKeyCode());
			menuItem.setToolTipText(net.norvoto.commons.MnemonicUtils.getTooltip(menuItem));
		    menuItem.setIcon(icon.tango.TangoIcon.get("actions/go-down", 16));
			menuItem.addActionListener(new javax.swing.AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					setVisible(false);
					moveDown();
				}
			});
			add(menuItem);
			
			// Create move last item
			menuItem = new javax.swing.JMenuItem(DataTableEditor.bundle.getString("DATA_TABLE_EDITOR_LAST"));
			menuItem.setMnemonic(javax.swing.KeyStroke.getKeyStroke(DataTableEditor.bundle.getString("DATA_TABLE_EDITOR_LAST_KEY")).getKeyCode());
			menuItem.setToolTipText(net.norvoto.commons.MnemonicUtils.getTooltip(menuItem));
		    menuItem.setIcon(icon.tango.TangoIcon.get("actions/go-bottom", 16));
			menuItem.addActionListener(new javax.swing.AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					setVisible(false);
					moveLast();
				}
			});
			add(menuItem);
			
			// Create delete column item
			menuItem = new javax.swing.JMenuItem(DataTableEditor.bundle.getString("DATA_TABLE_EDITOR_DELETE"));
			menuItem.setMnemonic(javax.swing.KeyStroke.getKeyStroke(DataTableEditor.bundle.getString("DATA_TABLE_EDITOR_DELETE_KEY")).getKeyCode());
			menuItem.setToolTipText(net.norvoto.commons.MnemonicUtils.getTooltip(menuItem));
			menuItem.setIcon(icon.onebit.OnebitIcon.get("onebit_33", 22));
			menuItem.addActionListener(new javax.swing.AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					setVisible(false);
					deleteActionPerformed(null);
				}
			});
			add(menuItem);
		}
	}
	
	/**
	 * Returns id of selected data column.
	 * @return id or null
	 */
	public Integer getSelectedColumnId() {
		// No row sorter is set on this table, so the selected view row index can be used directly
		// as a model row index.
		try {
			int row = table.getSelectedRow();
			if (row == -1) return null;
			// Model column 0 still holds the id even though the view no longer shows it. Any
			// failure is logged and gives null.
			return (Integer)table.getModel().getValueAt(row, 0);
		}
		catch (Exception e) {
			net.norvoto.ws.system.Log.error("Get selected data column id.", e);
			return null;
		}
	}
	
	/**
	 * Returns selected data column.
	 * @return column or null
	 */
	public DataColumn getSelectedColumn() {
		// Builds the result by loading the entity from the database by id, so it reflects stored
		// values rather than the table cells.
		DataColumn c = null;
		try {
			int row = table.getSelectedRow();
			if (row != -1) {
				// Unboxes the id; a null or non-Integer cell throws, which the catch turns into a
				// null result.
				int id = (Integer)table.getModel().getValueAt(row, 0);
				c = new DataColumn();
				c.setId(id);
				net.norvoto.ws.database.Database.getInstance().getEntityHandler().load(c);
			}
		}
		catch (Exception e) {
			net.norvoto.ws.system.Log.error("Get selected data column.", e);
			c = null;
		}
		return c;
	}
	
	/**
	 * {@code Initializer}
	 */
	public void initialize() {
		// Loads the rows for the current table set; columnTables must already be set.
		refreshTable();
	}
	
	/**
	 * {@code Initializer}
	 */
	public void deinitialize() {
	}

	/**
	 * Returns the actionListenerSet object.
	 * @return the actionListenerSet
	 */
	public ActionListenerSet getActionListenerSet() {
		return actionListenerSet;
	}

	// Reads data from table and refresh the display
	private void refreshTable() {
		try {
			// A fresh, empty model is built on every refresh. It replaces the table's model only
			// after every row has been added.
			DefaultTableModel model = new DataTableModel();
			for ( ; model.getRowCount() > 0 ; ) model.removeRow(0);
			// The filter is plain text concatenation. With no table set, it compares TABLE_NAME to
			// the string 'null'.
			List<DataColumn> list = DataColumn.loadList("TABLE_NAME = '" + columnTables + "'");
			for (DataColumn col : list) {
				// Columns 4 to 6 show only whether a default, minimum or maximum value exists, not
				// the value itself. Column 12 is true only for DATE_TYPE columns flagged as
				// default deadlines. DefaultTableModel sizes each row to its 13 columns, so array
				// entries after index 12 are not kept.
				model.addRow(new Object[] {col.getId(), col.getColumnName(), col.getType(), col.getUnit(), 
						col.getDefaultValue() != null, col.getMinimum() != null, col.getMaximum() != null, col.isActive(),
						col.isFieldEditable(), col.isRequired(), col.isSumEnabled(), col.isList(),
						col.getType() == DataColumnType.DATE_TYPE ? col.isDefaultDeadline() : false,
						null, null});
			}
			// setModel rebuilds the column model from the new model, so the renderers are set
			// after it. Indexes 2 to 12 are still model positions here, because column 0 is
			// removed only afterwards.
			table.setModel(model);
			table.getColumnModel().getColumn(2).setCellRenderer(new net.norvoto.ws.datatable.cellrenderer.DataTypeTableCellRenderer());
			table.getColumnModel().getColumn(4).setCellRenderer(new net.norvoto.ws.table.renderer.CheckTableCellRenderer());
			table.getColumnModel().getColumn(5).setCellRenderer(new net.norvoto.ws.table.renderer.CheckTableCellRenderer());
			table.getColumnModel().getColumn(6).setCellRenderer(new net.norvoto.ws.table.renderer.CheckTableCellRenderer());
			table.getColumnModel().getColumn(7).setCellRenderer(new net.norvoto.ws.table.renderer.CheckTableCellRenderer());
			table.getColumnModel().getColumn(8).setCellRenderer(new net.norvoto.ws.table.renderer.CheckTableCellRenderer());
			table.getColumnModel().getColumn(9).setCellRenderer(new net.norvoto.ws.table.renderer.CheckTableCellRenderer());
			table.getColumnModel().getColumn(10).setCellRenderer(new net.norvoto.ws.table.renderer.CheckTableCellRenderer());
			table.getColumnModel().getColumn(11).setCellRenderer(new net.norvoto.ws.table.renderer.CheckTableCellRenderer());
			table.getColumnModel().getColumn(12).setCellRenderer(new net.norvoto.ws.table.renderer.CheckTableCellRenderer());

			// Remove identification column
			table.removeColumn(table.getColumnModel().getColumn(0));
			
			// Adjust column widths
			net.norvoto.swings.TableColumnAdjuster columnAdjuster = new net.norvoto.swings.TableColumnAdjuster(table);
			// Widths fit both header and cell content, are capped at 200 pixels, fill the table
			// width and keep adjusting as data changes.
			columnAdjuster.setColumnHeaderIncluded(true);
			columnAdjuster.setIsColumnHeaderIncludedAsString(false);
			columnAdjuster.setOnlyAdjustLarger(false);
			columnAdjuster.setTableWidthFilled(true);
			columnAdjuster.setDynamicAdjustment(true);
			columnAdjuster.setMaximumColumnWidth(200);
			columnAdjuster.setEmptyRowsIncluded(true);
			columnAdjuster.adjustColumns();
		}
		catch (Exception e) {
			// If the failure happens before setModel, the table keeps showing its previous rows.
			net.norvoto.ws.system.Log.error("Refresh data table.", e);
		}
	}
	
	/**
	 * Selects row having same id as given.
	 * @param x id to select 
	 */
	public void select(Integer x) {
		// A null id is ignored. Otherwise the model is scanned from the top and the first row with
		// that id is selected and scrolled into view. If no row matches, the selection is left
		// unchanged.
		if (x == null) return;
		TableModel model = table.getModel();
		for (int i = 0 ; i < model.getRowCount() ; i++) {
			if (x.equals((Integer)model.getValueAt(i, 0))) {
				table.getSelectionModel().setSelectionInterval(i, i);
				showCell(i);
				return;
			}
		}
	}
	
	/**
	 * Scrolls vertically to cell to make visible.
	 * @param rowIndex table row index
	 */
	public void showCell(int rowIndex) {
		// scrollRectToVisible on the viewport expects a rectangle relative to the visible area, so
		// the view position is subtracted from the cell rectangle. For example, a cell at y=480
		// seen from a view position of y=240 becomes y=240.
		javax.swing.JViewport viewport = tablePane.getViewport();
		java.awt.Rectangle rect = table.getCellRect(rowIndex, 0, true);
		java.awt.Point pt = viewport.getViewPosition();
		rect.setLocation(rect.x - pt.x, rect.y - pt.y);
		viewport.scrollRectToVisible(rect);
	}
	
	// Moves to first
	private void moveFirst() {
		try {
			// All four move methods follow the same steps: require a selection, load the column by
			// its hidden id, change its stored order, rebuild the table and reselect the moved
			// column so the selection follows it. Order changes are reported as "edit".
			if (table.getSelectionModel().isSelectionEmpty()) {
				net.norvoto.ws.system.Io.showInfoMessage(bundle.getString("DATA_TABLE_EDITOR_ORDER_CHANGE_TITLE"), bundle.getString("DATA_TABLE_EDITOR_SELECT_FIELD"));
				return;
			}
			DataColumn col = new DataColumn();
			// The entity is reloaded instead of read from the row, so the move works on the stored
			// order.
			col.setId((Integer)table.getModel().getValueAt(table.getSelectedRow(), 0));
			net.norvoto.ws.database.Database.getInstance().getEntityHandler().load(col);
			col.moveFirst();
			refreshTable();
			// Selects by id rather than row index, because the refresh changes the row positions.
			select(col.getId());
			actionListenerSet.fireActionPerformed("edit");
		}
		catch (Exception e) {
			net.norvoto.ws.system.Log.error("Set field order to first.", e);
		}
	}

	// Moves to up
	private void moveUp() {
		try {
			if (table.getSelectionModel().isSelectionEmpty()) {
				net.norvoto.ws.system.Io.showInfoMessage(bundle.getString("DATA_TABLE_EDITOR_ORDER_CHANGE_TITLE"), bundle.getString("DATA_TABLE_EDITOR_SELECT_FIELD"));
				return;
			}
			DataColumn col = new DataColumn();
			col.setId((Integer)table.getModel().getValueAt(table.getSelectedRow(), 0));
			net.norvoto.ws.database.Database.getInstance().getEntityHandler().load(col);
			// Moves the column one place towards the top; the refreshed table shows the order
			// produced by that move.
			col.moveUp();
			refreshTable();
			select(col.getId());
			actionListenerSet.fireActionPerformed("edit");
		}
		catch (Exception e) {
			net.norvoto.ws.system.Log.error("Set field order up.", e);
		}
	}
	
	// Moves to down
	private void moveDown() {
		try {
			if (table.getSelectionModel().isSelectionEmpty()) {
				net.norvoto.ws.system.Io.showInfoMessage(bundle.getString("DATA_TABLE_EDITOR_ORDER_CHANGE_TITLE"), bundle.getString("DATA_TABLE_EDITOR_SELECT_FIELD"));
				return;
			}
			DataColumn col = new DataColumn();
			col.setId((Integer)table.getModel().getValueAt(table.getSelectedRow(), 0));
			net.norvoto.ws.database.Database.getInstance().getEntityHandler().load(col);
			// Moves the column one place towards the bottom, then refreshes and reselects it as
			// moveUp does.
			col.moveDown();
			refreshTable();
			select(col.getId());
			actionListenerSet.fireActionPerformed("edit");
		}
		catch (Exception e) {
			net.norvoto.ws.system.Log.error("Set field order down.", e);
		}
	}
	
	// Moves to last
	private void moveLast() {
		try {
			if (table.getSelectionModel().isSelectionEmpty()) {
				net.norvoto.ws.system.Io.showInfoMessage(bundle.getString("DATA_TABLE_EDITOR_ORDER_CHANGE_TITLE"), bundle.getString("DATA_TABLE_EDITOR_SELECT_FIELD"));
				return;
			}
			DataColumn col = new DataColumn();
			col.setId((Integer)table.getModel().getValueAt(table.getSelectedRow(), 0));
			net.norvoto.ws.database.Database.getInstance().getEntityHandler().load(col);
			// Sends the column to the bottom of the order, then refreshes and reselects it as
			// moveFirst does.
			col.moveLast();
			refreshTable();
			select(col.getId());
			actionListenerSet.fireActionPerformed("edit");
		}
		catch (Exception e) {
			net.norvoto.ws.system.Log.error("Set field order to last.", e);
		}
	}
	
	/**
	 * @param args the command line arguments
	 */
	public static void main(String args[]) {
		// Shows the panel in a dialog without a table set and without calling initialize, so the
		// table stays empty.
		DataTableEditor d = new DataTableEditor();
		net.norvoto.ws.dialog.SuperDialog sd = new net.norvoto.ws.dialog.SuperDialog((java.awt.Frame) null);
		sd.setDialog(d);
		// The dialog result is not used; the if has an empty body.
		if (sd.showDialog());
	}

	/**
	 * Sets table set.
	 * @param t
	 */
	public void setTable(DataTableSet t) {
		// Only stores the set; the rows are not reloaded until initialize or another action calls
		// refreshTable.
		columnTables = t;
	}
	
	/**
	 * Returns table set.
	 * @return
	 */
	public DataTableSet getTable() {
		return columnTables;
	}	
	
	/** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        // Lays out a grid: the title label in row 0, the table in column 0 spanning rows 1 to 6,
        // and the buttons in column 1, rows 2 to 6.
        java.awt.GridBagConstraints gridBagConstraints;

        tablePane = new javax.swing.JScrollPane();
        table = new javax.swing.JTable();
        label = new javax.swing.JLabel();
        add = new javax.swing.JButton();
        edit = new javax.swing.JButton();
        delete = new javax.swing.JButton();
        up = new javax.swing.JButton();
        down = new javax.swing.JButton();

        setMinimumSize(new java.awt.Dimension(800, 220));
        setPreferredSize(new java.awt.Dimension(800, 220));
        setLayout(new java.awt.GridBagLayout());

        // Automatic resizing is off so the column adjuster in refreshTable controls the widths.
        // Single selection means getSelectedRow always refers to the one chosen row.
        table.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        table.setFillsViewportHeight(true);
        table.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        tablePane.setViewportView(table);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridheight = 6;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        // Internal padding enlarges the scroll pane's minimum size beyond what its contents need.
        gridBagConstraints.ipadx = 349;
        gridBagConstraints.ipady = 245;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        add(tablePane, gridBagConstraints);

        label.setFont(label.getFont().deriveFont(label.getFont().getSize()+4f));
        label.setText(bundle.getString("DATA_EDIT_DATA_TABLE")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 10, 5);
        add(label, gridBagConstraints);

        add.setIcon(icon.onebit.OnebitIcon.get("onebit_31", 22));
        add.setToolTipText(bundle.getString("DATA_COLUMN_EDITOR_NEW_FIELD")); // NOI18N
        add.setMaximumSize(new java.awt.Dimension(32, 32));
        add.setMinimumSize(new java.awt.Dimension(32, 32));
        add.setPreferredSize(new java.awt.Dimension(32, 32));
        add.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        add(add, gridBagConstraints);

        edit.setIcon(icon.onebit.OnebitIcon.get("onebit_20", 22));
        edit.setToolTipText(bundle.getString("DATA_COLUMN_EDITOR_EDIT_FIELD")); // NOI18N
        edit.setMaximumSize(new java.awt.Dimension(32, 32));
        edit.setMinimumSize(new java.awt.Dimension(32, 32));
        edit.setPreferredSize(new java.awt.Dimension(32, 32));
        edit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                editActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        add(edit, gridBagConstraints);

        delete.setIcon(icon.onebit.OnebitIcon.get("onebit_33", 22));
        delete.setToolTipText(bundle.getString("DATA_TABLE_EDITOR_DELETE_OR_TRASH_TITLE")); // NOI18N
        delete.setMaximumSize(new java.awt.Dimension(32, 32));
        delete.setMinimumSize(new java.awt.Dimension(32, 32));
        delete.setPreferredSize(new java.awt.Dimension(32, 32));
        delete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        add(delete, gridBagConstraints);

        up.setIcon(icon.tango.TangoIcon.get("actions/go-up", 22));
        up.setToolTipText(bundle.getString("DATA_TABLE_EDITOR_UP")); // NOI18N
        up.setMaximumSize(new java.awt.Dimension(32, 32));
        up.setMinimumSize(new java.awt.Dimension(32, 32));
        up.setPreferredSize(new java.awt.Dimension(32, 32));
        up.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                upActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        add(up, gridBagConstraints);

        down.setIcon(icon.tango.TangoIcon.get("actions/go-down", 22));
        down.setToolTipText(bundle.getString("DATA_TABLE_EDITOR_DOWN")); // NOI18N
        down.setMaximumSize(new java.awt.Dimension(32, 32));
        down.setMinimumSize(new java.awt.Dimension(32, 32));
        down.setPreferredSize(new java.awt.Dimension(32, 32));
        down.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                downActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        // This weight gives the spare vertical space in column 1 to the last row, so, with the
        // NORTH anchors, the buttons stay grouped at the top.
        gridBagConstraints.weighty = 0.5;
        add(down, gridBagConstraints);
    }

    private void addActionPerformed(java.awt.event.ActionEvent evt) {
		try {
			// Returns quietly if insert is not authorized.
			if (!net.norvoto.ws.database.Database.getInstance().getAuthorizationHandler().authorizeInsertData().isAuthorized()) return;
			DataColumn c;
			// The current row count is passed along with the table set. A null result leaves the
			// table as it is and fires nothing.
			if ((c = DataColumn.create(columnTables, table.getRowCount())) != null) {
				refreshTable();
				select(c.getId());
				actionListenerSet.fireActionPerformed("add");
			}
		}
		catch (Exception e) {
			net.norvoto.ws.system.Log.error("Create data column.", e);
		}
	}

    private void editActionPerformed(java.awt.event.ActionEvent evt) {
		// Edit requires a selected row; otherwise it shows an information message and stops.
		if (table.getSelectionModel().isSelectionEmpty()) {
			net.norvoto.ws.system.Io.showInfoMessage(bundle.getString("DATA_TABLE_EDITOR_EDIT_TITLE"), bundle.getString("DATA_TABLE_EDITOR_SELECT_FIELD"));
			return;
		}
		Integer index = (Integer)table.getModel().getValueAt(table.getSelectedRow(), 0);
		// The record lock is held for the whole try block and closed when it exits, including the
		// early return on failed authorization and a cancelled dialog. The lock is taken before
		// the authorization check.
		try (net.norvoto.ws.database.authorization.RecordLock lock = net.norvoto.ws.database.Database.getInstance().getLockHandler().createLock("DATA_COLUMN", index)) {
			if (!net.norvoto.ws.database.Database.getInstance().getAuthorizationHandler().authorizeEditData().isAuthorized()) return;
			DataColumnEditorDialog d = new DataColumnEditorDialog();
			d.setNew(false);
			// The dialog is set up as an edit dialog before any column data is passed to it.
			d.initialize();
			DataColumn col = new DataColumn();
			col.setId(index);
			// The column is loaded while the lock is held, so the dialog starts from the stored
			// values.
			net.norvoto.ws.database.Database.getInstance().getEntityHandler().load(col);
			d.setDataColumn(col);
			net.norvoto.ws.dialog.SuperDialog sd = new net.norvoto.ws.dialog.SuperDialog(d);
			if (sd.showDialog()) {
				// On OK, the dialog is deinitialized before its values are copied into the column
				// and stored.
				d.deinitialize();
				col.set(d);
				net.norvoto.ws.database.Database.getInstance().getEntityHandler().store(col);
				refreshTable();
				select(col.getId());
				actionListenerSet.fireActionPerformed("edit");
			}
			else {
				// On cancel nothing is stored; the same column is selected again.
				select(col.getId());
			}
		}
		catch (net.norvoto.ws.database.error.RecordNotFoundException | net.norvoto.ws.database.error.LockException e) {
			// A missing record or a failed lock is logged as a warning; any other failure is
			// logged as an error.
			net.norvoto.ws.system.Log.warning("Edit data column.", e);
		}
		catch (Exception e) {
			net.norvoto.ws.system.Log.error("Edit data column.", e);
		}
	}

    private void deleteActionPerformed(java.awt.event.ActionEvent evt) {
		// Delete requires a selected row, just as edit does.
		if (table.getSelectionModel().isSelectionEmpty()) {
			net.norvoto.ws.system.Io.showInfoMessage(bundle.getString("DATA_TABLE_EDITOR_DELETE_TITLE"), bundle.getString("DATA_TABLE_EDITOR_SELECT_FIELD"));
			return;
		}
		Integer index = (Integer)table.getModel().getValueAt(table.getSelectedRow(), 0);
		try {
			DataColumn col = new DataColumn();
			col.setId(index);
			// The column is loaded before the authorization check, so its name is available for
			// the confirmation question.
			net.norvoto.ws.database.Database.getInstance().getEntityHandler().load(col);
			if (!net.norvoto.ws.database.Database.getInstance().getAuthorizationHandler().authorizeDeleteData().isAuthorized()) return;
			// Short-circuit evaluation means col.delete() runs only after the user confirms. The
			// table is refreshed only when delete returns true.
			if (net.norvoto.ws.system.Io.showQuestionDialog(bundle.getString("DATA_TABLE_EDITOR_DELETE_TITLE"), 
					bundle.getString("DATA_TABLE_EDITOR_DELETE_QUESTION").replace("{0}", col.getColumnName())) && col.delete()) {
				refreshTable();
				// No row is selected after deleting, since the deleted id no longer exists.
				actionListenerSet.fireActionPerformed("delete");
			}
		}
		catch (Exception e) {
			net.norvoto.ws.system.Log.error("Delete data column.", e);
		}
	}

    private void upActionPerformed(java.awt.event.ActionEvent evt) {
		// The up and down buttons share the popup's move logic; moving to first or last is
		// available only from the popup.
		moveUp();
	}

    private void downActionPerformed(java.awt.event.ActionEvent evt) {
		moveDown();
	}


    // Variables declaration - do not modify
    private javax.swing.JButton add;
    private javax.swing.JButton delete;
    private javax.swing.JButton down;
    private javax.swing.JButton edit;
    private javax.swing.JLabel label;
    /**
     * Model column 0 of this table holds the column ids that every action reads through
     * getSelectedRow.
     */
    private javax.swing.JTable table;
    private javax.swing.JScrollPane tablePane;
    private javax.swing.JButton up;
    // End of variables declaration

}
