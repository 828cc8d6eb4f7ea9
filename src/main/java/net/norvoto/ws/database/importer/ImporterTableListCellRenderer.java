package net.norvoto.ws.database.importer;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows an importer table by its name and icon in the given size.
 */
public class ImporterTableListCellRenderer extends DefaultListCellRenderer {

    private final int iconSize;

    public ImporterTableListCellRenderer(int iconSize) {
        this.iconSize = iconSize;
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof AbstractImporterTable) {
            AbstractImporterTable table = (AbstractImporterTable) value;
            setText(table.getName());
            setIcon(table.getIcon(iconSize));
        } else {
            setIcon(null);
        }
        return this;
    }
}
