package net.norvoto.ws.database.user;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Shows a user in a list or combo by public name with the icon of his rank. A label item (a
 * combo's "nobody" placeholder) is shown with its own text and icon; in the drop-down list only
 * if showLabelInList is on.
 */
public class UserListCellRenderer extends DefaultListCellRenderer {

    private final int iconSize;
    private boolean labelInList = true;

    public UserListCellRenderer(int iconSize) {
        this.iconSize = iconSize;
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        setIconTextGap(5);
        setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        if (value instanceof User) {
            setIcon(((User) value).getIcon(iconSize));
            setText(value.toString());
        } else if (value instanceof JLabel) {
            // index -1 is the combo's own display, the others are rows of the drop-down list
            boolean shown = index < 0 || labelInList;
            setIcon(shown ? ((JLabel) value).getIcon() : null);
            setText(shown ? ((JLabel) value).getText() : "");
        } else {
            setIcon(null);
            setText(value == null ? "" : value.toString());
        }
        return this;
    }

    public void showLabelInList(boolean show) {
        labelInList = show;
    }
}
