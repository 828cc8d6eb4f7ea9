/*
 * Serves as the table cell editor for cells holding DataColumn objects. When editing is enabled it
 * builds a type-specific editor through createEditorComponent; otherwise it shows a
 * DataCellRenderer component with the table's border. Each editor gets this object as its action
 * listener, so an editor action stops editing and moves the selection down one row, wrapping to
 * the top. getCellEditorValue writes the editor's value back into the last edited DataColumn and
 * returns that column. Cells with any other value get a plain text field.
 */
package net.norvoto.ws.datatable.celleditor;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

import net.norvoto.ws.datatable.BarcodeDataCellEditor;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataColumnType;
import net.norvoto.ws.datatable.cellrenderer.DataCellRenderer;
import net.norvoto.ws.general.TableCellRendererPreparator;
import net.norvoto.ws.swings.TextMenu;
import net.norvoto.ws.table.TableCellFormat;

public class DataCellEditor extends AbstractCellEditor implements
		TableCellEditor, ActionListener {

	private TableCellFormat decoration;
	private Component editor;
	private DataColumn column;
	private Component lastEditor;
	private DataColumn lastColumn;
	private Font font;
	private JTable table;
	private boolean editable = false;
	protected TableCellRendererPreparator preparator = new TableCellRendererPreparator();
	
	public DataCellEditor() {
		this.editor = new JTextField();
	}

	/**
	 * The font keeps f's name and size and takes its style from d: bold and italic give
	 * BOLD|ITALIC, and neither gives PLAIN.
	 */
	public DataCellEditor(Font f, TableCellFormat d) {
		this.editor = new JTextField();
		this.decoration = d;
		this.font = new Font(f.getName(), (d.isBold() ? Font.BOLD : Font.PLAIN)
				| (d.isItalic() ? Font.ITALIC : Font.PLAIN), f.getSize());
	}

	private void setupEditor(Component c) {
		if (c instanceof DataCellEditorInterface) {
			((DataCellEditorInterface) c).setActionListener(this);
		}
	}

	DataCellEditor(DataColumn col) {
		this.column = col;
		this.editor = new JTextField();
		lastEditor = DataCellEditor.createEditorComponent(column, false);
		this.setupEditor(this.lastEditor);
	}

	/**
	 * Returns the same DataColumn instance that was edited, now holding the new value; date
	 * editors also pass their deadline flag back. Returns null when the current component is not a
	 * DataCellEditorInterface.
	 */
	@Override
	public Object getCellEditorValue() {
		if (lastEditor instanceof DataCellEditorInterface) {
			lastColumn.setValue(((DataCellEditorInterface) lastEditor)
					.getCellEditorValue());
			if (this.lastEditor instanceof DateDataCellEditor) {
				lastColumn
						.setDeadline(((DateDataCellEditor) this.lastEditor)
								.isDeadline());
			}
			return lastColumn;
		}
		return null;
	}

	public Component getCellEditorComponent() {
		return this.lastEditor;
	}

	/**
	 * Picks the editor class by column type, with email cells reusing the text editor; forList is
	 * passed to the editors that take it. The inner editing component is then handed to a
	 * TextMenu.
	 */
	public static Component createEditorComponent(DataColumn col,
			boolean forList) {
		Component c = null;
		if (col != null) {
			DataColumnType type = col.getType();
			if (type == DataColumnType.BOOLEAN_TYPE) {
				c = new BooleanDataCellEditor(col);
			} else if (type == DataColumnType.INTEGER_TYPE) {
				c = new IntegerDataCellEditor(col, forList);
			} else if (type == DataColumnType.REAL_TYPE) {
				c = new RealDataCellEditor(col, forList);
			} else if (type == DataColumnType.CURRENCY_TYPE) {
				c = new CurrencyDataCellEditor(col, forList);
			} else if (type == DataColumnType.TEXT_TYPE) {
				c = new TextDataCellEditor(col, forList);
			} else if (type == DataColumnType.DATE_TYPE) {
				c = new DateDataCellEditor(col, forList);
			} else if (type == DataColumnType.BARCODE_TYPE) {
				c = new BarcodeDataCellEditor(col, forList);
			} else if(type == DataColumnType.GPS_TYPE){
				c = new GpsDataCellEditor(col);
			}else if(type == DataColumnType.EMAIL_TYPE){
				c = new TextDataCellEditor(col, forList);
			}
		}
		new TextMenu(new Component[] { ((DataCellEditorInterface)c).getEditorComponent() });
		return c;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		// The first table seen is kept, and actionPerformed uses it later to move the selection.
		if (this.table == null)
			this.table = table;
		if (value instanceof DataColumn) {
			this.lastColumn = (DataColumn) value;
			// editable starts false, so until setEditable(true) a cell shows a renderer component
			// instead of a real editor.
			if (this.editable) {
				this.lastEditor = DataCellEditor.createEditorComponent(
						(DataColumn) value, false);
			} else {
				DataCellRenderer renderer = new DataCellRenderer(lastColumn,
						true);
				renderer.setOpaque(false);
				this.lastEditor = renderer.getTableCellRendererComponent(table,
						value, isSelected, isSelected, row, column);
				if(this.lastEditor instanceof JComponent){
					preparator.prepare(table, true, true, row, column);
					((JComponent)this.lastEditor).setBorder(preparator.getBorder());
				}
			}
			this.setupEditor(this.lastEditor);
			if (this.decoration != null)
				((DataCellEditorInterface) this.lastEditor)
						.setDecoration(this.decoration);
			if (this.font != null)
				this.lastEditor.setFont(this.font);
			return this.lastEditor;
		} else {
			return this.editor;
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		this.stopCellEditing();
		int row = this.table.getSelectedRow();
		int col = this.table.getSelectedColumn();
		if (col != -1 && row != -1) {
			// Moves to the next row and wraps after the last one: with 5 rows, row 2 moves to 3
			// and row 4 moves to 0. The column stays the same.
			if (row >= this.table.getRowCount() - 1) {
				row = 0;
			} else
				row++;
			this.table.changeSelection(row, col, false, false);
		}
	}

	/**
	 * A date editor with its popup open refuses to stop, returning false so the table keeps it
	 * open; cancelCellEditing ignores the call in the same case.
	 */
	@Override
	public boolean stopCellEditing() {
		if ((this.lastEditor instanceof DateDataCellEditor)) {
			if (((DateDataCellEditor) this.lastEditor).isPopupVisible()) {
				return false;
			}
		}
		return super.stopCellEditing();
	}

	@Override
	public void cancelCellEditing() {
		if ((this.lastEditor instanceof DateDataCellEditor)) {
			if (((DateDataCellEditor) this.lastEditor).isPopupVisible()) {
				return;
			}
		}
		super.cancelCellEditing();
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

}
