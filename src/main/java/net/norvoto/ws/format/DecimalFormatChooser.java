/*
 * Combo box of decimal patterns from DefaultFormats, with grouped patterns left out when
 * forEditing is true, drawn by DecimalFormatListCellRenderer with the same pattern-to-sample map
 * so previews show that map's numbers.
 */
package net.norvoto.ws.format;

import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import net.norvoto.ws.WsBundle;

public class DecimalFormatChooser extends JComboBox {
    
    private Map<String, Double> defaults;
    
    private final String DEFAULT_FORMAT = WsBundle.getString("FORMAT_DEFAULT_DATE_PATTERN");
    
    public DecimalFormatChooser(boolean preview, boolean forEditing) {
        addItems(forEditing);
        setRenderer(new DecimalFormatListCellRenderer(defaults, preview));
    }
    
    public DecimalFormatChooser() {
        this(true, false);
    }
    
    private void addItems(boolean forEditing) {
        defaults = DefaultFormats.defaultDecimals(forEditing);
        
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        for (String format : defaults.keySet()) {
            model.addElement(format);
        }
        
        // No explicit selection is made, so DefaultComboBoxModel's auto-selection of the first
        // added element leaves "0" selected.
        setModel(model);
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
        
        // An unlisted pattern is replaced by DEFAULT_FORMAT rather than kept as given.
        setSelectedItem(DEFAULT_FORMAT);
    }
    
}
