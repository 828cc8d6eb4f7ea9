/*
 * Combo box of date, date-time and time patterns from DefaultFormats, picked by three flags and
 * drawn by DateFormatListCellRenderer. getFormat substitutes the bundle's default pattern for an
 * empty selection, and setFormat selects that default for an empty or unlisted pattern.
 */
package net.norvoto.ws.format;

import java.util.Date;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import net.norvoto.ws.WsBundle;

public class DateTimeFormatChooser extends JComboBox {
    
    private Map<String, Date> defaults;
    
    private final String DEFAULT_FORMAT = WsBundle.getString("FORMAT_DEFAULT_DATE_PATTERN");
    
    private void addItems(boolean dates, boolean dateTime, boolean time) {
        // The map's insertion order becomes the list order; its dates stay in this field, since
        // the renderer is built without a map and previews every pattern with its own captured
        // date.
        defaults = DefaultFormats.defaultDates(dates, dateTime, time);
        
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        for (String format : defaults.keySet()) {
            model.addElement(format);
        }
        
        // Set on the model directly, replacing the first element that addElement auto-selected, so
        // this default is selected even when it is not among the listed keys.
        model.setSelectedItem(DEFAULT_FORMAT);
        setModel(model);
    }
    
    public DateTimeFormatChooser(boolean dates, boolean dateTime, boolean time, boolean preview) {
        addItems(dates, dateTime, time);
        setRenderer(new DateFormatListCellRenderer(preview));
    }
    
    public DateTimeFormatChooser(boolean preview) {
        this(true, true, true, preview);
    }
    
    public DateTimeFormatChooser() {
        this(true, true, true, true);
    }
    
    public String getFormat() {
        String f = (String)getSelectedItem();
        if (f == null || f.isEmpty()) {
            f = DEFAULT_FORMAT;
        }
        
        return f;
    }
    
    public void setFormat(String f) {
        if (f == null || f.isEmpty()) {
            setSelectedItem(DEFAULT_FORMAT);
            return;
        }
        
        DefaultComboBoxModel m = (DefaultComboBoxModel)getModel();
        for (int i = 0; i < m.getSize(); i++) {
            if (f.equals(m.getElementAt(i))) {
                setSelectedItem(f);
                return;
            }
        }
        
        setSelectedItem(DEFAULT_FORMAT);
    }
    
}
