package net.norvoto.swings;

import java.nio.charset.Charset;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * Karakterkódolás választó. Az első, üres elem azt jelenti, hogy nincs kódolás választva
 * (getEncoding null).
 */
public class EncodingCombo extends JComboBox<String> {

    private final DefaultComboBoxModel<String> model = new DefaultComboBoxModel<String>();

    public EncodingCombo() {
        model.addElement("");
        for (String name : Charset.availableCharsets().keySet()) {
            model.addElement(name);
        }
        setModel(model);
        setSelectedIndex(0);
    }

    /** A választott kódolás neve, vagy null. */
    public String getEncoding() {
        Object o = getSelectedItem();
        return o == null || o.toString().isEmpty() ? null : o.toString();
    }

    /** A választott kódolás neve, vagy üres szöveg. */
    public String getEncodingAsNotNullString() {
        String s = getEncoding();
        return s == null ? "" : s;
    }

    /** Név vagy alias alapján választ; ismeretlen vagy üres név az üres elemet választja. */
    public void setEncoding(String encoding) {
        if (encoding == null || encoding.isEmpty()) {
            setSelectedIndex(0);
            return;
        }
        String name = encoding;
        try {
            name = Charset.forName(encoding).name();
        } catch (Exception e) {
            // Unknown names are looked up as given.
        }
        for (int i = 0; i < model.getSize(); i++) {
            if (model.getElementAt(i).equalsIgnoreCase(name)) {
                setSelectedIndex(i);
                return;
            }
        }
        setSelectedIndex(0);
    }
}
