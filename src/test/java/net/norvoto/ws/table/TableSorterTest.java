package net.norvoto.ws.table;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class TableSorterTest {

    private static List<Object> column(SortableTableModel m, int col) {
        List<Object> values = new ArrayList<>();
        for (int row = 0; row < m.getRowCount(); row++) {
            values.add(m.getValueAt(row, col));
        }
        return values;
    }

    @Test
    void sortsViewRowsByValueWithNullsFirstAndEqualValuesInInsertionOrder() {
        SortableTableModel m = new SortableTableModel();
        m.setColumnIdentifiers(new Object[] {"name", "amount"});
        m.addRow(new Object[] {"Béla", new BigDecimal("10.5")});
        m.addRow(new Object[] {"Anna", 3});
        m.addRow(new Object[] {null, 10L});
        m.addRow(new Object[] {"Csaba", 3});
        m.addRow(new Object[] {"Ádám", null});

        m.sortByColumn(1, true);
        assertEquals(Arrays.asList("Ádám", "Anna", "Csaba", null, "Béla"), column(m, 0));

        m.sortByColumn(0, false);
        assertEquals(Arrays.asList("Csaba", "Béla", "Anna", "Ádám", null), column(m, 0));
        // The stored rows stay where they were; only the view order changed.
        assertEquals("Béla", m.getDataVector().get(0).get(0));
    }

    @Test
    void removingAStoredRowKeepsTheSortedViewOfTheOthers() {
        SortableTableModel m = new SortableTableModel();
        m.setColumnIdentifiers(new Object[] {"name"});
        m.addRow(new Object[] {"Anna"});
        m.addRow(new Object[] {"Béla"});
        m.addRow(new Object[] {"Csaba"});
        m.sortByColumn(0, false);

        m.removeRow(2);
        assertEquals(Arrays.asList("Béla", "Anna"), column(m, 0));
    }
}
