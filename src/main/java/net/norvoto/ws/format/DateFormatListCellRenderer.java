/*
 * Renders date pattern strings in a list either as the pattern itself or as a sample date
 * formatted with it. The sample comes from the optional pattern-to-date map when the map holds the
 * pattern, else from one date captured when the class is first initialized; separator items are
 * returned as their own component.
 */
package net.norvoto.ws.format;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JSeparator;

public class DateFormatListCellRenderer extends DefaultListCellRenderer {
    
    private Map<String, Date> defaults;
    /**
     * Captured once per class load, so every preview without a map entry shows the same moment
     * rather than the current time.
     */
    private static final Date DATE = Calendar.getInstance().getTime();
    private boolean preview;
    
    public DateFormatListCellRenderer(Map<String, Date> dates, boolean preview) {
        this.defaults = dates;
        this.preview = preview;
        
        // set visual aspects
        setOpaque(true);
        setHorizontalAlignment(LEFT);
        setVerticalAlignment(CENTER);
        setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
    }
    
    public DateFormatListCellRenderer(Map<String, Date> dates) {
        this(dates, true);
    }
    
    public DateFormatListCellRenderer(boolean preview) {
        this(null, preview);
    }
    
    public DateFormatListCellRenderer() {
        this(null, true);
    }
    
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The super call applies selection colours, font and focus border; the text it sets is
        // then replaced below.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        
        if (value instanceof JSeparator) {
            return (JSeparator)value;
        } else if (value instanceof String) {
            if (preview) {
                // A malformed pattern makes SimpleDateFormat throw IllegalArgumentException while
                // the cell is painted.
                SimpleDateFormat f = new SimpleDateFormat((String)value);
                Date v;
                if (defaults != null && (v = defaults.get((String)value)) != null) {
                    setText(f.format(v));
                } else {
                    setText(f.format(DATE));
                }
            } else {
                setText((String)value);
            }
        } else {
            setText("");
        }
        
        return this;
        
    }
    
}
