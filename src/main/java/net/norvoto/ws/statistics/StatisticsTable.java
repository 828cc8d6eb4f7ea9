package net.norvoto.ws.statistics;

import java.sql.ResultSet;
import java.util.Set;

import javax.swing.table.TableColumn;

import net.norvoto.ws.table.IntegratedTable;

/**
 * In-memory table of a statistics' rows. The columns come from the component (their identifiers
 * are the indices into the row arrays).
 */
public class StatisticsTable extends IntegratedTable<StatisticsObject> {

    public StatisticsTable() {
        setObjectClass(StatisticsObject.class);
    }

    @Override
    protected void installColumns() {
        // The component panel adds the component's columns.
    }

    @Override
    protected void queryColumn(TableColumn column, Set<String> connections, Set<String> fields) {
    }

    @Override
    public Object fillColumn(TableColumn column, ResultSet r) {
        return null;
    }

    @Override
    public Object fillColumn(TableColumn column, StatisticsObject x) {
        Object[] data = x.getData();
        int i = ((Number) column.getIdentifier()).intValue();
        return data != null && i >= 0 && i < data.length ? data[i] : null;
    }

    @Override
    public void clearTemporaryData() {
    }
}
