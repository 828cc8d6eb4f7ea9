package net.norvoto.ws.table;

import java.math.BigDecimal;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import net.norvoto.commons.structure.DynamicArrayOfInt;

/**
 * Sorts the rows of a SortableTableModel without moving them: it rewrites the model's view row to
 * stored row indices. Null values come first in ascending order and last in descending order;
 * the sort is stable, so equal values keep their insertion order.
 */
public class TableSorter {

    private final SortableTableModel model;
    private final Collator collator = Collator.getInstance();

    public TableSorter(SortableTableModel model) {
        this.model = model;
    }

    public void sort(int column, boolean isAscent) {
        Vector data = model.getDataVector();
        int rowCount = data.size();
        List<Integer> rows = new ArrayList<>(rowCount);
        for (int i = 0; i < rowCount; i++) {
            rows.add(i);
        }

        rows.sort((a, b) -> {
            int result = compare(value(data, a, column), value(data, b, column));
            return isAscent ? result : -result;
        });

        DynamicArrayOfInt indices = model.getIndices();
        indices.clear();
        for (int i = 0; i < rowCount; i++) {
            indices.put(i, rows.get(i));
        }
    }

    private static Object value(Vector data, int row, int column) {
        Vector r = (Vector) data.get(row);
        return column < r.size() ? r.get(column) : null;
    }

    @SuppressWarnings("unchecked")
    int compare(Object o1, Object o2) {
        if (o1 == null && o2 == null) {
            return 0;
        }
        if (o1 == null) {
            return -1;
        }
        if (o2 == null) {
            return 1;
        }
        if (o1 instanceof Number && o2 instanceof Number) {
            return toBigDecimal((Number) o1).compareTo(toBigDecimal((Number) o2));
        }
        if (o1 instanceof Date && o2 instanceof Date) {
            return Long.compare(((Date) o1).getTime(), ((Date) o2).getTime());
        }
        if (o1 instanceof String && o2 instanceof String) {
            return collator.compare(o1, o2);
        }
        if (o1 instanceof Comparable && o1.getClass().equals(o2.getClass())) {
            return ((Comparable) o1).compareTo(o2);
        }
        return collator.compare(o1.toString(), o2.toString());
    }

    private static BigDecimal toBigDecimal(Number n) {
        if (n instanceof BigDecimal) {
            return (BigDecimal) n;
        }
        if (n instanceof Double || n instanceof Float) {
            return BigDecimal.valueOf(n.doubleValue());
        }
        return BigDecimal.valueOf(n.longValue());
    }
}
