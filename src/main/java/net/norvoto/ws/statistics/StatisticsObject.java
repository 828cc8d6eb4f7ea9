package net.norvoto.ws.statistics;

import net.norvoto.ws.database.object.DatabaseObjectAdapter;

/**
 * One calculated row of a statistics, as the statistics table holds it.
 */
public class StatisticsObject extends DatabaseObjectAdapter {

    private Object[] data;

    public Object[] getData() {
        return data;
    }

    public void setData(Object[] data) {
        this.data = data;
    }
}
