/*
 * Saves and restores table UI settings under a caller-given settings key prefix. Per-instance
 * flags and a filter string go to four keys, and column visibility goes to one string under that
 * prefix. Loading uses the current field values as defaults, so keys that are absent leave the
 * fields unchanged. Loading visibility always ends with at least one visible column when there are
 * columns.
 */
package net.norvoto.ws.table;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Settings;

public class IntegratedTableSettings {

    private boolean searchBarVisible = false;
    private boolean sumBarVisible = true;
    private boolean fixedTableWidth = false;
    /**
     * Never null after store or load; null is written and read back as an empty string.
     */
    private String filters = "";

    /**
     * Writes to keys such as prefix + ".sumVisible"; any failure is logged and not thrown.
     */
    public void store(String key) {
        try {
            Settings.getInstance().set(key + ".searchBarVisible", searchBarVisible);
            Settings.getInstance().set(key + ".sumVisible", sumBarVisible);
            Settings.getInstance().set(key + ".fixedTableWidth", fixedTableWidth);
            Settings.getInstance().set(key + ".filters", filters == null ? "" : filters);
        } catch (Exception ex) {
            Log.warning("Sore SuperTable settings", ex);
        }
    }

    public void load(String key) {
        try {
            searchBarVisible = Settings.getInstance().get(key + ".searchBarVisible", searchBarVisible);
            sumBarVisible = Settings.getInstance().get(key + ".sumVisible", sumBarVisible);
            fixedTableWidth = Settings.getInstance().get(key + ".fixedTableWidth", fixedTableWidth);
            filters = Settings.getInstance().get(key + ".filters", filters);
            filters = filters == null ? "" : filters;
        } catch (Exception e) {
            Log.warning("Load SuperTable settings", e);
        }
    }

    public boolean isSearchBarVisible() {
        return searchBarVisible;
    }

    public void setSearchBarVisible(boolean searchBarVisible) {
        this.searchBarVisible = searchBarVisible;
    }

    public boolean isFixedTableWidth() {
        return fixedTableWidth;
    }

    public void setFixedTableWidth(boolean fixedTableWidth) {
        this.fixedTableWidth = fixedTableWidth;
    }

    public boolean isSumBarVisible() {
        return sumBarVisible;
    }

    public void setSumBarVisible(boolean sumBarVisible) {
        this.sumBarVisible = sumBarVisible;
    }

    /**
     * Encodes each column as identifier, comma, 1 or 0, then a semicolon. For example, columns
     * name (shown) and date (hidden) become "name,1;date,0;".
     */
    public static void storeColumnVisibilities(String key, Collection<IntegratedColumn> c) {
        StringBuilder sb = new StringBuilder();
        for (IntegratedColumn col : c) {
            sb.append(col.getIdentifier().toString()).append(",").append(col.isVisible() ? "1":"0").append(";");
        }
        Settings.getInstance().set(key + ".columnsVisibility", sb.toString());
    }

    public static void loadColumnVisibilities(String key, Collection<IntegratedColumn> collection) {
        String s = Settings.getInstance().get(key + ".columnsVisibility", "");
        if (s != null && !s.isEmpty()) {
            String[] cols = s.split(";");
            Map<String,Boolean> map = new HashMap<>();
            for (int i = 0; i < cols.length; i++) {
                String vis = cols[i];
                if (vis != null && !vis.isEmpty()) {
                    String[] pair = vis.split(",");
                    // Entries without exactly two parts are skipped, including any identifier that
                    // itself contains a comma.
                    if (pair.length == 2) {
                        map.put(pair[0], "1".equals(pair[1]));
                    }
                }
            }

            for (IntegratedColumn c : collection) {
                Boolean b = map.get(c.getIdentifier().toString());
                // Fixed columns ignore the stored value and get their default visibility. Columns
                // missing from the string also fall back to their default. For "name,1;date,0;",
                // name is shown, date is hidden, and a new sum column uses its default.
                if (c.isFixed()) {
                    c.setVisible(c.getDefaultVisibility());
                } else {
                    c.setVisible(b == null ? c.getDefaultVisibility() : b);
                }
            }
        }
        // Runs even when nothing was stored. If every column is hidden, the first column in
        // iteration order is made visible.
        if (!hasVisibleColumn(collection) && !collection.isEmpty()) {
            collection.iterator().next().setVisible(true);
        }
    }

    private static boolean hasVisibleColumn(Collection<IntegratedColumn> collection) {
        for (IntegratedColumn c : collection) {
            if (c.isVisible()) {
                return true;
            }
        }
        return false;
    }

    public String getFilters() {
        return filters;
    }

    public void setFilters(String filters) {
        this.filters = filters;
    }
}
