/*
 * Renders decimal pattern strings in a list, either as the raw pattern or, in preview mode, as a
 * number formatted with that pattern using half-up rounding. The number is the map's sample for
 * the pattern when present, else the fixed VALUE; separator items are returned as their own
 * component and other values show blank.
 */
package net.norvoto.ws.format;

import java.awt.Component;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JSeparator;

public class DecimalFormatListCellRenderer extends DefaultListCellRenderer {
    
    private Map<String, Double> defaults;
    /**
     * Fallback sample; for example pattern "0.#" rounds it half-up to 10848.4 and "0" gives 10848.
     */
    private final double VALUE = 10848.3515;
    private boolean preview;
    
    public DecimalFormatListCellRenderer(Map<String, Double> defaults, boolean preview) {
        this.defaults = defaults;
        this.preview = preview;
        
        // set visual aspects
        setOpaque(true);
        setHorizontalAlignment(LEFT);
        setVerticalAlignment(CENTER);
        setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
    }
    
    public DecimalFormatListCellRenderer(Map<String, Double> dates) {
        this(dates, true);
    }
    
    public DecimalFormatListCellRenderer(boolean preview) {
        this(null, preview);
    }
    
    public DecimalFormatListCellRenderer() {
        this(null, true);
    }
    
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        
        if (value instanceof JSeparator) {
            return (JSeparator)value;
        } else if (value instanceof String) {
            if (preview) {
                DecimalFormat f = new DecimalFormat((String)value);
                f.setRoundingMode(RoundingMode.HALF_UP);
                Double v;
                // With the DefaultFormats map, "0.##" finds 10848.35 and shows "10848.35"; a
                // pattern missing from the map falls back to VALUE.
                if (defaults != null && (v = defaults.get((String)value)) != null) {
                    setText(f.format(v));
                } else {
                    setText(f.format(VALUE));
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
