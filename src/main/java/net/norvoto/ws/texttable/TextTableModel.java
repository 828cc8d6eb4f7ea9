/*
 * Lays out the active TextRow items of a list as a Swing table grid of name/value cell pairs, so
 * each logical column spans two table columns: a String name, then the TextRow itself. The
 * constructor drops inactive items and fills rows either across or down. isCellEditable recomputes
 * the same item index so that only value cells can be edited.
 */
package net.norvoto.ws.texttable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableModel;

public class TextTableModel extends DefaultTableModel {

    private final Class[] types;
    private final int rowCount;
    private final int columnCount;
    private boolean editable = true;
    private final List<TextRow> textRows;
    private final int SUB_COLUMNS = 2;
    private final boolean horizontalOrientation;

    public TextTableModel(List<TextRow> list, int columns, boolean horizOrientation) {
        super();
        List<TextRow> l = new ArrayList<TextRow>();
        for (TextRow item : list) {
            if (item.isActive()) {
                l.add(item);
            }
        }
        this.horizontalOrientation = horizOrientation;
        this.textRows = l;
        this.columnCount = columns;
        // Ceiling division, so columns must be at least 1. With 5 active items and 2 columns, 5 /
        // 2 = 2, plus 1 for the remainder, gives 3 rows.
        this.rowCount = textRows.size() / columnCount + (textRows.size() % columnCount > 0 ? 1 : 0);

        types = new Class[columnCount * SUB_COLUMNS];
        for (int i = 0; i < columnCount; i++) {
            types[i * SUB_COLUMNS] = String.class;
            types[i * SUB_COLUMNS + 1] = TextRow.class;
        }

        // Horizontal order fills each row left to right; otherwise items run down each column
        // first. With 5 items, 2 columns and 3 rows, item 3 lands at row 1, column 1 horizontally,
        // or at row 0, column 1 vertically.
        if (horizontalOrientation) {
            for (int i = 0; i < (rowCount); i++) {
                Object[] o = new Object[columnCount * SUB_COLUMNS];
                for (int j = 0; j < columnCount; j++) {
                    // Slots past the last item stay null in the row array.
                    if (i * columnCount + j < textRows.size()) {
                        o[j * SUB_COLUMNS] = textRows.get(i * columnCount + j).getName();
                        o[j * SUB_COLUMNS + 1] = textRows.get(i * columnCount + j);
                    }
                }
                addRow(o);
            }
        } else {
            for (int i = 0; i < (rowCount); i++) {
                Object[] o = new Object[columnCount * SUB_COLUMNS];
                for (int j = 0; j < columnCount; j++) {
                    if (j * rowCount + i < textRows.size()) {
                        o[j * SUB_COLUMNS] = textRows.get(j * rowCount + i).getName();
                        o[j * SUB_COLUMNS + 1] = textRows.get(j * rowCount + i);
                    }
                }
                addRow(o);
            }
        }
    }

    @Override
    public int getColumnCount() {
        return columnCount * 2;
    }

    @Override
    public Class getColumnClass(int columnIndex) {

        return types[columnIndex];
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // index of the TextRow shown in this cell, laid out as in the constructor
        int i = horizontalOrientation
                ? rowIndex * columnCount + columnIndex / 2
                : columnIndex / 2 * rowCount + rowIndex;
        if (i < textRows.size()) {
            if ((columnIndex % 2) == 0) {
                return false;
            }
            // Only the odd value sub-column is editable, and only while the model is editable and
            // the item is not read-only.
            return editable && !textRows.get(i).isReadOnly();
        }
        return false;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }




}
