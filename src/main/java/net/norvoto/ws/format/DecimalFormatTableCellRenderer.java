/*
 * Table cell renderer that formats the map's sample, or VALUE when none, with each string cell's
 * pattern and half-up rounding, keeping the table's selection styling; non-string cells render
 * blank.
 */
package net.norvoto.ws.format;

import java.awt.Component;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class DecimalFormatTableCellRenderer extends DefaultTableCellRenderer {
    
    private final Map<String, Double> defaults;
    private final double VALUE = 10848.3515;
    
    public DecimalFormatTableCellRenderer(Map<String, Double> dates) {
        this.defaults = dates;
    }
    
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (value instanceof String) {
            // DecimalFormat uses the default locale's symbols, so "###,##0.00" with 10848.0 reads
            // 10,848.00 in an English locale; a malformed pattern throws IllegalArgumentException
            // here.
            DecimalFormat f = new DecimalFormat((String)value);
            f.setRoundingMode(RoundingMode.HALF_UP);
            Double v;
            if (defaults != null && (v = defaults.get((String)value)) != null) {
                setText(f.format(v));
            } else {
                setText(f.format(VALUE));
            }
        } else {
            setText("");
        }
        
        return this;
        
    }
    
    @Override
    protected void setValue(Object value) {}
    
}
