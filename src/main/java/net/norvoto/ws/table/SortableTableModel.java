/*
 * Row model that keeps DefaultTableModel's rows in stored order and reads and writes them through
 * a view-to-stored row map, which a TableSorter fills when sortByColumn is called. View row i
 * shows stored row indices[i]. Rows past the end of the map, including every row after reset
 * empties it, read their stored row directly. Editability is set per column and defaults to false.
 */
package net.norvoto.ws.table;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import net.norvoto.commons.structure.DynamicArrayOfInt;

public class SortableTableModel extends DefaultTableModel {

    /**
     * Entry i is the stored row shown at view row i; for example, [2,0,1] shows stored row 2
     * first.
     */
    private final DynamicArrayOfInt indices = new DynamicArrayOfInt();
    private final Map<Integer, Boolean> editable = new HashMap<Integer, Boolean>();
    /**
     * Created on the first sortByColumn and reused after that.
     */
    private TableSorter sorter;

    @Override
    public void addRow(Object[] rowData) {
        super.addRow(rowData);
        int size = super.getRowCount();
        // A new row maps to itself at the end of the map.
        indices.put(size - 1, size - 1);
    }

    @Override
    public void removeRow(int row) {
        super.removeRow(row);
        // row is a stored row: drops the view entry that maps to it and shifts mappings to later
        // stored rows down by one.
        int position = indices.findIndex(row);
        if (position != -1) {
            indices.remove(position);
        }
        for (int i = 0; i < indices.getSize(); i++) {
            int mapped = indices.get(i);
            if (mapped > row) {
                indices.put(i, mapped - 1);
            }
        }
    }

    public void removeRows() {
        getDataVector().removeAllElements();
        indices.clear();
        super.fireTableDataChanged();
    }

    @Override
    public Object getValueAt(int row, int col) {
        int rowIndex = row;
        // Rows beyond the map fall back to their own index; an out-of-range row or column returns
        // null.
        if (row < indices.getSize()) {
            rowIndex = indices.get(row);
        }
        if (rowIndex < super.getRowCount() && col < super.getColumnCount()) {
            return super.getValueAt(rowIndex, col);
        }
        return null;
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        int rowIndex = row;
        // Writes go to the mapped stored row, so an edit in a sorted view lands on the row being
        // shown.
        if (row < indices.getSize()) {
            rowIndex = indices.get(row);
        }
        super.setValueAt(value, rowIndex, col);
    }

    public void sortByColumn(int column, boolean isAscent) {
        if (sorter == null) {
            sorter = new TableSorter(this);
        }
        sorter.sort(column, isAscent);
        // Fired after sorting so that the table repaints the rows in their new order.
        fireTableDataChanged();
    }

    public void reset() {
        // Once the map is empty, every row reads its stored row; no event is fired here.
        indices.clear();
    }

    public DynamicArrayOfInt getIndices() {
        return indices;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        Boolean b = editable.get(columnIndex);
        // Columns that were never set are read-only.
        return b == null ? false : b.booleanValue();
    }

    // Returns the previous editable flag of the column, false if none was set
    public boolean setColumnEditable(int columnIndex, boolean columnEditable) {
        Boolean previous = editable.put(columnIndex, columnEditable);
        return previous != null && previous.booleanValue();
    }

    public Vector getColumnIdentifiers() {
        // Returns the inherited identifier vector itself.
        return columnIdentifiers;
    }
}
