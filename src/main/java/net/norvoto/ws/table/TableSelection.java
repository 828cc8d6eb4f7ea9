/*
 * Saves a JTable's selected rows and lead cell with store, and puts them back later with restore.
 * While rebuilding, restore can detach the selection model's listeners, and it skips any row
 * beyond the table's current row count.
 */
package net.norvoto.ws.table;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JTable;
import javax.swing.event.ListSelectionListener;

public class TableSelection {

    public TableSelection(JTable table) {
        this.table = table;
    }

    public void store() {
        selectedRows = table.getSelectedRows();
        lastSelectedRow = table.getSelectedRow();
        lastSelectedColumn = table.getSelectedColumn();
    }

    /**
     * store must run first, since selectedRows is null until then. The cast requires the table's
     * selection model to be a DefaultListSelectionModel.
     */
    public void restore(boolean fireSelectionChange, boolean restoreFocus) {
        DefaultListSelectionModel selectionModel = (DefaultListSelectionModel) table.getSelectionModel();

        selectionListeners = null;
        if (!fireSelectionChange) {
            selectionListeners = selectionModel.getListSelectionListeners();

            for (ListSelectionListener l : selectionListeners) {
                selectionModel.removeListSelectionListener(l);
            }
        }

        table.clearSelection();

        if (restoreFocus) {
            table.requestFocusInWindow();
        }

        // changeSelection with both flags false replaces the selection with that single cell and
        // makes it the lead; the stored rows are then added to it. Example: stored rows {2, 5, 7}
        // on a table that now has 6 rows restores rows 2 and 5.
        if (lastSelectedRow != -1 && lastSelectedColumn != -1 && lastSelectedRow < table.getRowCount()) {
            table.changeSelection(lastSelectedRow, lastSelectedColumn, false, false);
        }

        int rowCount = table.getRowCount();
        for (int row : selectedRows) {
            if (row < rowCount) {
                table.addRowSelectionInterval(row, row);
            }
        }

        // Listeners are re-attached only after every change, so none of them sees the intermediate
        // events.
        if (!fireSelectionChange) {
            for (ListSelectionListener l : selectionListeners) {
                selectionModel.addListSelectionListener(l);
            }
        }
    }

    private ListSelectionListener[] selectionListeners;
    private int[] selectedRows;

    private int lastSelectedRow;
    private int lastSelectedColumn;

    private final JTable table;
}
