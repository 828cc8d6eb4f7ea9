package net.norvoto.swings;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Betűtípus-lista elemeit a saját betűtípusukkal, a megadott méretben mutatja (az elem lehet
 * betűcsalád neve vagy Font).
 */
public class FontCellRenderer extends DefaultListCellRenderer {

    private final int size;

    public FontCellRenderer(int size) {
        this.size = size;
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Object shown = value instanceof Font ? ((Font) value).getFamily() : value;
        super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
        if (value instanceof Font) {
            setFont(((Font) value).deriveFont((float) size));
        } else if (value != null) {
            Font f = new Font(value.toString(), Font.PLAIN, size);
            // Fonts without glyphs for the name (symbol fonts) are shown in the list's font.
            setFont(f.canDisplayUpTo(value.toString()) == -1 ? f : list.getFont().deriveFont((float) size));
        }
        return this;
    }
}
