package net.norvoto.ws.database.importer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows an importer field as "table / field" with its table's icon; a text item (the
 * select-please prompt) in gray.
 */
public class ImporterFieldListCellRenderer extends DefaultListCellRenderer {

    private static final int ICON_SIZE = 16;

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof ImporterField) {
            ImporterField field = (ImporterField) value;
            setText(field.toString());
            setIcon(field.getTable() == null ? null : field.getTable().getIcon(ICON_SIZE));
        } else {
            setText(value == null ? "" : value.toString());
            setIcon(null);
            if (!isSelected) {
                setForeground(Color.gray);
            }
        }
        return this;
    }
}
