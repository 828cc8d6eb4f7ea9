package net.norvoto.ws.table.saver;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows an export format in the type chooser with its icon and name.
 */
public class TableSaverTypeComboRenderer extends DefaultListCellRenderer {

    private static final long serialVersionUID = -6127424432105328745L;

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof TableSaverType) {
            setIcon(((TableSaverType) value).getIcon());
            setText(((TableSaverType) value).getName());
        }
        return this;
    }
}
