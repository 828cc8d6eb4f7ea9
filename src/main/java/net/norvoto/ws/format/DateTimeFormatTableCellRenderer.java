/*
 * Table cell renderer that shows each string cell as a sample date formatted with the cell's
 * pattern, using the map's date for that pattern or else one date captured at class
 * initialization; other values render blank.
 */
package net.norvoto.ws.format;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class DateTimeFormatTableCellRenderer extends DefaultTableCellRenderer {
    
    private final Map<String, Date> defaults;
    private static final Date DATE = Calendar.getInstance().getTime();
    
    public DateTimeFormatTableCellRenderer(Map<String, Date> dates) {
        this.defaults = dates;
    }
    
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (value instanceof String) {
            SimpleDateFormat f = new SimpleDateFormat((String)value);
            Date v;
            if (defaults != null && (v = defaults.get((String)value)) != null) {
                setText(f.format(v));
            } else {
                setText(f.format(DATE));
            }
        } else {
            setText("");
        }
        
        return this;
        
    }
    
    /**
     * Left empty so the super call does not put the raw value into the label; the text comes only
     * from getTableCellRendererComponent.
     */
    @Override
    protected void setValue(Object value) {}
    
}
