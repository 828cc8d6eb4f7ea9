package net.norvoto.swings;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * A tábla végén mindig legyen egy üres sor: ha az utolsó sorba érték kerül, a minta értékeivel
 * új sor kerül a végére. A tábla modelljének cseréjét követi (DefaultTableModel kell hozzá).
 */
public class AutoRowAdder implements TableModelListener, PropertyChangeListener {

    private final JTable table;
    private final Object[] emptyRow;

    public AutoRowAdder(JTable table, Object[] emptyRow) {
        this.table = table;
        this.emptyRow = emptyRow.clone();
        table.addPropertyChangeListener("model", this);
        if (table.getModel() != null) {
            table.getModel().addTableModelListener(this);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        if (e.getOldValue() instanceof TableModel) {
            ((TableModel) e.getOldValue()).removeTableModelListener(this);
        }
        if (e.getNewValue() instanceof TableModel) {
            ((TableModel) e.getNewValue()).addTableModelListener(this);
        }
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        if (e.getType() != TableModelEvent.UPDATE || !(e.getSource() instanceof DefaultTableModel)) {
            return;
        }
        final DefaultTableModel m = (DefaultTableModel) e.getSource();
        int last = m.getRowCount() - 1;
        if (last < 0 || e.getLastRow() < last || isEmpty(m, last)) {
            return;
        }
        // Added after the current event has reached every listener.
        SwingUtilities.invokeLater(() -> {
            int l = m.getRowCount() - 1;
            if (l >= 0 && !isEmpty(m, l)) {
                m.addRow(emptyRow.clone());
            }
        });
    }

    private boolean isEmpty(TableModel m, int row) {
        for (int c = 0; c < m.getColumnCount(); c++) {
            Object v = m.getValueAt(row, c);
            Object empty = c < emptyRow.length ? emptyRow[c] : null;
            if (v != null && !v.equals(empty) && !v.toString().isEmpty()) {
                return false;
            }
        }
        return true;
    }
}
