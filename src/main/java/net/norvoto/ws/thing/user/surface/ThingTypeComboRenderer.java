package net.norvoto.ws.thing.user.surface;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import net.norvoto.ws.thing.structure.ThingCategory;

/**
 * Shows a thing category in a combo box with its icon and name.
 */
public class ThingTypeComboRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof ThingCategory) {
            setIcon(((ThingCategory) value).getIcon(16));
            setText(((ThingCategory) value).getName());
        } else {
            setIcon(null);
        }
        return this;
    }
}
