/*
 * Base for column filters that keep a min and max bound, offer a Swing component and popup, and
 * turn their state into a filter string and a user-visible text. initialize() must run first,
 * since getItemList() reads table and column. getItemList() queries the table for the distinct
 * values of the column to offer as choices. min and max persist through Externalizable.
 */
package net.norvoto.ws.table;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Log;

public abstract class TableFilter implements ActionListener, Externalizable {
    
    private static final long serialVersionUID = -747525588577211411L;

    protected static final int MAX_OBJECT_NUMBER = 1000;
    protected Component parent = null;
    protected IntegratedTable table;
    protected IntegratedColumn column = null;
    protected Object min;
    protected Object max;
    /**
     * True once a filter value exists; clearFilter() resets it and readExternal() sets it.
     */
    protected boolean isSet = false;
    protected ActionListener listener = null;
    /**
     * Set by getItemList(), which puts null at the head of the list when it is true.
     */
    protected boolean hasNullElement = false;

    
    public final void initialize(IntegratedTable table, IntegratedColumn column, Component parent, ActionListener listener) {
        this.table = table;
        this.column = column;
        this.parent = parent;
        this.listener = listener;
    }

    
    public abstract JComponent getFilterComponent(int width, int height);
    
    
    public abstract void showPopup(int x, int y, int width, int visibleRowCount);

    
    public abstract boolean isPopupShowing();

    
    public Object getMax() {
        return max;
    }

    
    public Object getMin() {
        return min;
    }
    

    /**
     * Get filter.
     */
    public abstract String getFilter();

    
    /**
     * Return user visible filter text.
     */
    public abstract String getFilterText();

    
    /**
     * Values that differ only in case collapse to one entry: the map key is upper-cased and the
     * last spelling read wins. For rows " abc", "ABC" and NULL the result is [null, "ABC"]. The
     * non-null values are sorted naturally, so they must be mutually comparable.
     */
    protected List getItemList() {
        Map map = new HashMap();
        String queryString =  table.getQueryString(false, table.getSelectedColumns());
        
        if(Info.getInstance().isDebug()) {
            System.out.println("Filter query: " + queryString);
        }
        
        Database.getInstance().updateWithRetry("Get list.", () -> {
            try (Statement st = Database.getInstance().createStatement();
                    ResultSet r = st.executeQuery(queryString)) {

                while(r.next()) {
                    // Strings are trimmed first, so padded values merge with unpadded ones.
                    Object o = r.getObject(column.getQueryFiled());

                    if(o instanceof String) {
                        o = ((String) o).trim();
                    }
                    
                    map.put(o instanceof String ? ((String)o).toUpperCase() : o, o);
                }
            } catch (Exception e) {
                // A query error is only logged and the lambda still returns true, so the list then
                // holds whatever was read before the error.
                Log.error("Get list.", e);
            }
            
            return true;
        });

        Set set = new HashSet(map.values());
        hasNullElement = false;

        // Removing null keeps it out of Collections.sort, which would fail on it; it is added back
        // at index 0 afterwards.
        if(set.remove(null)) {
            hasNullElement = true;
        }

        List l = new ArrayList(set);
        Collections.sort(l);

        if(hasNullElement) {
            l.add(0, null);
        }

        return l;
    }
    
    
    public void clearFilter() {
        max = null;
        min = null;
        isSet = false;
    }
    
    
    public boolean isSet() {
        return isSet;
    }
    
    public IntegratedColumn getColumn() {
        return column;
    }

    
    //<editor-fold defaultstate="collapsed" desc="Externalizable">
    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        // Only min and max are written; table, column, parent and listener must be supplied again
        // through initialize() after reading.
        out.writeObject(min);
        out.writeObject(max);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        min = in.readObject();
        max = in.readObject();
        // A restored filter counts as set even when both bounds are null.
        isSet = true;
    }
    //</editor-fold>
}
