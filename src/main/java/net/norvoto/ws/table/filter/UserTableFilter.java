package net.norvoto.ws.table.filter;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.table.TableFilter;

/**
 * Filter on a user column, whose query field holds the user id. The popup lists the users found
 * in the column (name and icon); "-" stands for rows without a user. min holds the chosen id.
 */
public class UserTableFilter extends TableFilter {

    private static final long serialVersionUID = 2314066391752914212L;
    private static final Border border = BorderFactory.createEmptyBorder(0, 5, 0, 5);

    private JPopupMenu popup;

    public UserTableFilter() {
    }

    @Override
    public String getFilter() {
        if (min == null) {
            return column.getFilterField() + " IS NULL";
        }
        return column.getFilterField() + "=" + min;
    }

    @Override
    public String getFilterText() {
        if (!isSet) {
            return "";
        }
        if (min == null) {
            return "-";
        }
        User user = Database.getInstance().getUserHandler().getUser((Integer) min);
        return user == null ? String.valueOf(min) : user.toString();
    }

    @Override
    public JComponent getFilterComponent(int width, int height) {
        popup = new JPopupMenu();
        List items = getItemList();
        int n = 0;
        for (Object item : items) {
            if (n++ >= MAX_OBJECT_NUMBER) {
                break;
            }
            JMenuItem menuItem;
            if (item instanceof Integer) {
                User user = Database.getInstance().getUserHandler().getUser((Integer) item);
                menuItem = new UserMenuItem(user == null ? String.valueOf(item) : user.toString(), (Integer) item);
                if (user != null) {
                    menuItem.setIcon(user.getIcon(16));
                }
            }
            else {
                menuItem = new UserMenuItem("-", null);
            }
            menuItem.setBorder(border);
            menuItem.addActionListener(this);
            popup.add(menuItem);
        }
        return popup;
    }

    @Override
    public void showPopup(int x, int y, int width, int height) {
        JComponent filterComponent = popup != null && !popup.isVisible() ? popup : getFilterComponent(width, height);
        ((JPopupMenu) filterComponent).show(parent, x, y + parent.getHeight());
    }

    @Override
    public boolean isPopupShowing() {
        return popup != null && popup.isVisible();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (popup != null) {
            popup.setVisible(false);
            popup = null;
            if (e.getSource() instanceof UserMenuItem) {
                min = max = ((UserMenuItem) e.getSource()).userId;
                isSet = true;
            }
        }
        if (listener != null) {
            e.setSource(this);
            listener.actionPerformed(e);
        }
    }

    private static class UserMenuItem extends JMenuItem {

        private static final long serialVersionUID = 1L;
        private final Integer userId;

        UserMenuItem(String text, Integer userId) {
            super(text);
            this.userId = userId;
        }
    }
}
