/*
 * Combo box listing every charset the Java runtime reports, in the key order of the sorted map;
 * getCharset casts the selected item back to Charset, so it returns null while nothing is chosen.
 */
package net.norvoto.ws.swings;

import java.nio.charset.Charset;
import java.util.SortedMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class CharacterEncodingChooser extends JComboBox {

    public CharacterEncodingChooser() {
        SortedMap<String, Charset> map = Charset.availableCharsets();
        DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<Object>(map.values().toArray());
        // A model built from an array selects its first item, so the selection is cleared to start
        // empty.
        model.setSelectedItem(null);
        setModel(model);

    }

    public Charset getCharset() {
        return (Charset) getSelectedItem();
    }

    public void setCharset(Charset encoding) {
        setSelectedItem(encoding);
    }

}
