package net.norvoto.swings;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * Idézőjel választó (CSV mezők körül): nincs választás, " vagy '.
 */
public class QuoteCombo extends JComboBox<String> {

    public QuoteCombo() {
        super(new String[] { "", "\"", "'" });
        setSelectedIndex(0);
        setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (value == null || value.toString().isEmpty()) {
                    setText(" ");
                }
                return this;
            }
        });
    }

    /** A választott idézőjel, vagy null. */
    public String getQuote() {
        Object o = getSelectedItem();
        return o == null || o.toString().isEmpty() ? null : o.toString();
    }
}
