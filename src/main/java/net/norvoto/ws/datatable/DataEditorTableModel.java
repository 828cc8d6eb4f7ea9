/*
 * Lays out the active data columns as a grid of label and value cell pairs for a Swing table. The
 * constructor sizes the grid and fills it either row by row or column by column. The overrides
 * then report two table columns per grid column, and they decide editability from the cell's
 * DataColumn using the same fill order.
 */
package net.norvoto.ws.datatable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableModel;

public class DataEditorTableModel extends DefaultTableModel {

	private final Class[] types;
	private final int rowCount;
	private final int columnCount;
	private boolean editable = true;

	private final List<DataColumn> dataColumns;
	/**
	 * Each grid column spans two table columns: the even index holds the name text and the next
	 * odd index holds the DataColumn itself.
	 */
	private final int SUB_COLUMNS = 2;
	private final boolean horizontalOrientation;

	public DataEditorTableModel(List<DataColumn> list, int columns, boolean horizOrientation) {
		List<DataColumn> l = new ArrayList<>();
		for (DataColumn item : list)
			if (item.isActive())
				l.add(item);
		this.horizontalOrientation = horizOrientation;
		dataColumns = l;
		columnCount = columns;
		// This is ceiling division, so columns must be at least 1. For example, 5 active columns
		// in 2 grid columns give 5/2 = 2, plus 1 for the remainder, so 3 rows.
		rowCount = dataColumns.size() / columnCount + (dataColumns.size() % columnCount > 0 ? 1 : 0);

		types = new Class[columnCount * SUB_COLUMNS];
		for (int i = 0; i < columnCount; i++) {
			types[i * SUB_COLUMNS] = String.class;
			types[i * SUB_COLUMNS + 1] = DataColumn.class;
		}

		if (horizontalOrientation) {
			for (int i = 0; i < rowCount; i++) {
				Object[] o = new Object[columnCount * SUB_COLUMNS];
				for (int j = 0; j < columnCount; j++) {
					if (i * columnCount + j < dataColumns.size()) {
						o[j * SUB_COLUMNS] = dataColumns.get(i * columnCount + j).getColumnName();
						o[j * SUB_COLUMNS + 1] = dataColumns.get(i * columnCount + j);
					}
				}
				addRow(o);
			}
		} else {
			// Column-major fill: with 5 items, 2 grid columns and 3 rows, row 0 gets items 0 and
			// 3, row 1 gets items 1 and 4, and row 2 gets item 2 and an empty pair.
			for (int i = 0; i < rowCount; i++) {
				Object[] o = new Object[columnCount * SUB_COLUMNS];
				for (int j = 0; j < columnCount; j++) {
					if (j * rowCount + i < dataColumns.size()) {
						o[j * SUB_COLUMNS] = dataColumns.get(j * rowCount + i).getColumnName();
						o[j * SUB_COLUMNS + 1] = dataColumns.get(j * rowCount + i);
					}
				}
				addRow(o);
			}
		}
	}

	@Override
	public int getColumnCount() {
		return columnCount * SUB_COLUMNS;
	}

	@Override
	public Class getColumnClass(int columnIndex) {
		return types[columnIndex];
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if (editable) {
			Object o = getValueAt(rowIndex, columnIndex);
			if (o instanceof DataColumn) {
				DataColumn c = (DataColumn) getValueAt(rowIndex, columnIndex);
				// Index of the data column shown in this cell, depending on the fill order.
				int index = horizontalOrientation ? rowIndex * columnCount + columnIndex / SUB_COLUMNS
						: columnIndex / SUB_COLUMNS * rowCount + rowIndex;
				// Only the odd value sub-column of a filled cell can be edited, and only while the
				// model-wide flag is on.
				return c != null && c.isEditable() && columnIndex % SUB_COLUMNS > 0
						&& index < dataColumns.size();
			}
		}
		return false;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * Returns the filtered list of active columns the model holds, not the list passed to the
	 * constructor.
	 */
	public List<DataColumn> getDataColumns() {
		return dataColumns;
	}
}
