/*
 * Holds one table's sorted column, sort direction and filter-bar flag, and saves them in the
 * shared Settings under keys built from a caller's prefix, such as key plus ".sortedColumn". A
 * sortedColumn of -1 means no sort, and a fresh object starts unsorted with sortedDown and the
 * filter bar both on.
 */
package net.norvoto.ws.table;

import net.norvoto.ws.system.Settings;

public class SortableFilterableTableSettings {

    private int sortedColumn = -1;
    private boolean sortedDown = true;
    private boolean filterBarVisible = true;

    public void store(String key) {
        // Each call writes all three values; load reads back the same three keys.
        Settings.getInstance().set(key + ".filterBarVisible", filterBarVisible);
        Settings.getInstance().set(key + ".sortedColumn", sortedColumn);
        Settings.getInstance().set(key + ".sortedDown", sortedDown);
    }

    public void load(String key) {
        filterBarVisible = Settings.getInstance().get(key + ".filterBarVisible", filterBarVisible);
        // A missing stored column defaults to 0, not -1, so a table with nothing saved loads as
        // sorted by its first column; the other two fall back to their current values.
        sortedColumn = Settings.getInstance().get(key + ".sortedColumn", 0);
        sortedDown = Settings.getInstance().get(key + ".sortedDown", sortedDown);
    }

    /**
     * @return the filterBarVisible
     */
    public boolean isFilterBarVisible() {
        return filterBarVisible;
    }

    /**
     * @param filterBarVisible the filterBarVisible to set
     */
    public void setFilterBarVisible(boolean filterBarVisible) {
        this.filterBarVisible = filterBarVisible;
    }

    /**
     * @return the sortedColumn
     */
    public int getSortedColumn() {
        return sortedColumn;
    }

    /**
     * @param sortedColumn the sortedColumn to set
     */
    public void setSortedColumn(int sortedColumn) {
        this.sortedColumn = sortedColumn;
    }

    /**
     * @return the sortedDown
     */
    public boolean isSortedDown() {
        return sortedDown;
    }

    /**
     * @param sortedDown the sortedDown to set
     */
    public void setSortedDown(boolean sortedDown) {
        this.sortedDown = sortedDown;
    }
}
