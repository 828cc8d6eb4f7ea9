package net.norvoto.ws.database.importer;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a handling mode by its name; an empty cell for anything else.
 */
public class HandlingModeListCellRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        setText(value instanceof HandlingMode ? ((HandlingMode) value).getName() : "");
        return this;
    }
}
