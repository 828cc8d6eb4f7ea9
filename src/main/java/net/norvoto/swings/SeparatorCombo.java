package net.norvoto.swings;

import java.awt.Component;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * Mezőelválasztó választó (CSV): nincs választás, ';', ',', tabulátor, '|' vagy szóköz.
 */
public class SeparatorCombo extends JComboBox<String> {

    private final DefaultComboBoxModel<String> model = new DefaultComboBoxModel<String>(new String[] { "", ";", ",", "\t", "|", " " });

    public SeparatorCombo() {
        setModel(model);
        setSelectedIndex(0);
        setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if ("\t".equals(value)) {
                    setText("Tabulátor");
                } else if (" ".equals(value)) {
                    setText("Szóköz");
                } else if (value == null || value.toString().isEmpty()) {
                    setText(" ");
                }
                return this;
            }
        });
    }

    /** A választott elválasztó, vagy null. */
    public String getSeparator() {
        Object o = getSelectedItem();
        return o == null || o.toString().isEmpty() ? null : o.toString();
    }

    /** Ismeretlen elválasztó a lista végére kerül. */
    public void setSeparator(String separator) {
        if (separator == null || separator.isEmpty()) {
            setSelectedIndex(0);
            return;
        }
        if (model.getIndexOf(separator) < 0) {
            model.addElement(separator);
        }
        setSelectedItem(separator);
    }
}
