package net.norvoto.ws.texttable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

import net.norvoto.commons.Tools;
import net.norvoto.ws.general.ExtendedProperties;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Settings;

/**
 * A text table provides an ordered list of text table rows which can be presented as a table. This class does not extend
 * a table model.
 */
public class TextTable implements Cloneable {

    private String key;
    private List<TextRow> rows = new ArrayList<TextRow>();

    public TextTable() {
    }

    /**
     * @param key settings key used to store and load the rows.
     */
    public TextTable(String key) {
        this.key = key;
    }

    /**
     * Stores columns if key is given.
     */
    public void store() {
        // Failures are logged, not thrown. Without a key nothing is stored.
        try {
            if (key != null) {
                Settings.getInstance().set(key, Tools.toString(rows));
            }
        } catch (Exception ex) {
            Log.error("Store columns.", ex);
        }
    }

    /**
     * Loads columns if key is given and exists.
     */
    @SuppressWarnings("unchecked")
    public void load() {
        try {
            if (key != null) {
                // A missing or empty setting yields an empty row list. If reading fails, the rows
                // held before are kept.
                String s = Settings.getInstance().get(key, "");
                if (s.length() > 0) {
                    rows = (ArrayList<TextRow>) Tools.fromString(s, new TextRowCompatibilityMapping());
                } else {
                    rows = new ArrayList<TextRow>();
                }
            }
        } catch (IOException | ClassNotFoundException ex) {
            Log.error("Load columns (key: " + key + ")", ex);
        }
    }

    /**
     * Returns columns as an extended properties.
     */
    public ExtendedProperties getProperties() {
        ExtendedProperties p = new ExtendedProperties();
        // Rows without a name are skipped. When names repeat, the later row's value wins.
        rows.stream().forEach(
                t -> {
                    if (t.getName() != null) {
                        p.put(t.getName(), t.getValue());
                    }
                }
        );
        return p;
    }

    /**
     * Returns columns as an linked map.
     */
    public LinkedHashMap<String, String> getLinkedMap() {
        LinkedHashMap<String, String> p = new LinkedHashMap<>();
        // Same rules as getProperties, but the keys keep the row order.
        rows.stream().forEach(
                t -> {
                    if (t.getName() != null) {
                        p.put(t.getName(), t.getValue());
                    }
                }
        );
        return p;
    }

    /**
     * @return list of rows.
     */
    public List<TextRow> getRows() {
        // Returns the live list, so changes to it change the table.
        return rows;
    }

    /**
     * Copies all data rows.
     */
    public void setRows(Collection<TextRow> rows) {
        if (rows != null) {
            // Copies the collection, not the rows, so the table shares the TextRow objects with
            // the caller. A list returned earlier by getRows no longer reflects the table.
            this.rows = new ArrayList<>(rows);
        } else {
            // Null empties the current list in place, which holders of getRows see.
            this.rows.clear();
        }
    }

    /**
     * Copies all data rows from the given text table of exists.
     */
    public void setTextTable(TextTable t) {
        if (t != null) {
            setRows(t.getRows());
        }
    }

    /**
     * Adds a new row.
     */
    public void addRow(TextRow row, boolean overwriteProperties, boolean overwriteValue) {
        // The given row itself is added when no row with its name exists; it is not copied.
        TextRow f = null;
        // finds existing row
        for (TextRow r : rows) {
            // Rows already in the list without a name never match. A null name on the given
            // row never matches.
            if ((r.getName() != null) && r.getName().equals(row.getName())) {
                f = r;
                break;
            }
        }
        // overwriter ?
        if (f != null) {
            if (overwriteProperties) {
                // setActive runs before setHideable, so the active flag is folded with the
                // existing row's old hideable flag, not the new one.
                f.setActive(row.isActive());
                f.setHideable(row.isHideable());
                f.setMandatory(row.isMandatory());
                f.setMoveable(row.isMoveable());
                f.setReadOnly(row.isReadOnly());
            }
            if (overwriteValue) {
                f.setValue(row.getValue());
            }
        } else {
            // adds a totally new row
            rows.add(row);
        }
    }

    /**
     * Adds new rows.
     */
    public void addRows(Collection<TextRow> moreRows, boolean overwriteProperties, boolean overwriteValue) {
        if (moreRows != null) {
            for (TextRow row : moreRows) {
                addRow(row, overwriteProperties, overwriteValue);
            }
        }
    }

    /**
     * Copies all data rows from the given text table of exists.
     */
    public void addTextTable(TextTable t, boolean overwriteProperties, boolean overwriteValue) {
        if (t != null) {
            addRows(t.getRows(), overwriteProperties, overwriteValue);
        }
    }

    /**
     * @param onlyActives true to remove inactive and non existing rows.
     * @return map of data rows, key is name of column, value is entry (string) 
     */
    public LinkedHashMap<String, String> getMap(boolean onlyActives) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        for (TextRow row : rows) {
            // With onlyActives, non-hideable rows are always kept because isActive folds them in.
            // A null name becomes a null key, and repeated names collapse to the last value.
            if ((row != null) && ((row.isActive()) || (!onlyActives))) {
                map.put(row.getName(), row.getValue());
            }
        }
        return map;
    }

    /**
     * Finds a row by name (case sensitive).
     */
    public TextRow findRow(String s) {
        for (TextRow row : rows) {
            // The first row with that name is returned. A null argument finds nothing.
            if ((row != null) && (row.getName() != null) && (row.getName().equals(s))) {
                return row;
            }
        }
        return null;
    }

    /**
     * Finds a value by name (case sensitive).
     */
    public String findValue(String s) {
        TextRow r = findRow(s);
        return (r == null) ? null : r.getValue();
    }

    /**
     * Clones the text table.
     */
    @Override
    public TextTable clone() {
        ArrayList<TextRow> r = new ArrayList<>();
        // Rows are cloned one by one, but the key is shared, so store on the clone writes the same
        // setting.
        TextTable t = new TextTable(key);
        for (TextRow row : rows) {
            r.add(row.clone());
        }
        t.rows = r;
        return t;
    }

    public void clear() {
        // Only values are reset; rows, names and flags remain.
        for (TextRow r : rows) {
            r.setValue(null);
        }
    }
    
}
