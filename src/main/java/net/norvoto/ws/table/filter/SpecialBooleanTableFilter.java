/*
 * Abstract base for yes/no column filters whose whole query conditions a subclass passes to the
 * constructor, with an optional third condition for a missing value. A popup menu offers the
 * localized No and Yes labels and "-", each only if its condition is non-null. The chosen label is
 * stored in min and max, and getFilter maps it back to the matching condition string.
 */
package net.norvoto.ws.table.filter;

import java.awt.event.ActionEvent;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;

import net.norvoto.ws.table.TableBundle;
import net.norvoto.ws.table.TableFilter;

abstract public class SpecialBooleanTableFilter extends TableFilter {

    private static final long serialVersionUID = -162404654976605022L;
    private JPopupMenu popup;
    /**
     * Menu labels at fixed indexes: 0 No, 1 Yes, 2 the null option. getFilter and
     * getFilterComponent both rely on this order.
     */
    private final String[] OPTIONS;
    private final String filterNo, filterYes, filterNull;
    private static final Border border = BorderFactory.createEmptyBorder(0, 5, 0, 5);

    public SpecialBooleanTableFilter(String filterNo, String filterYes) {
        // Without a null condition the "-" item is never offered, and getFilter never returns a
        // null-option condition.
        this(filterNo, filterYes, null);
    }
    
    public SpecialBooleanTableFilter(String filterNo, String filterYes, String filterNull) {
        this.filterNo = filterNo;
        this.filterYes = filterYes;
        this.filterNull = filterNull;
        OPTIONS = new String[]{TableBundle.getString("TABLE_BOOLEAN_NO"), TableBundle.getString("TABLE_BOOLEAN_YES"), "-"};
    }

    @Override
    public String getFilter() {
        // min is compared with the labels, so only a label from the current bundle selects a
        // condition; anything else, including null, gives an empty filter.
        if (Objects.equals(min, OPTIONS[0]) && filterNo!=null) {
            return filterNo;
        }
        if (Objects.equals(min, OPTIONS[1]) && filterYes!=null) {
            return filterYes;
        }
        if (Objects.equals(min, OPTIONS[2]) && filterNull!=null) {
            return filterNull;
        }
        return "";
    }

    @Override
    public void showPopup(int x, int y, int width, int height) {
        JPopupMenu filterComponent = getFilterComponent(width, height);
        filterComponent.show(parent, x, y + parent.getHeight());
    }

    @Override
    public JPopupMenu getFilterComponent(int width, int height) {
        popup = new JPopupMenu();
        JMenuItem menuItem;

        // Items are added Yes first, then No, then "-", and any whose condition is null is
        // skipped; each item's text is also its action command.
        if (filterYes != null) {
            menuItem = new JMenuItem(OPTIONS[1]);
            menuItem.setBorder(border);
            menuItem.addActionListener(this);
            popup.add(menuItem);
        }

        if (filterNo != null) {
            menuItem = new JMenuItem(OPTIONS[0]);
            menuItem.setBorder(border);
            menuItem.addActionListener(this);
            popup.add(menuItem);
        }

        if (filterNull != null) {
            menuItem = new JMenuItem(OPTIONS[2]);
            menuItem.setBorder(border);
            menuItem.addActionListener(this);
            popup.add(menuItem);
        }

        return popup;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // isSet flips on events from outside the popup; a menu choice sets it to match min.
        isSet = !isSet;
        if (popup != null) {
            popup.setVisible(false);
            popup = null;
            // The command is the clicked item's label, and both min and max take it.
            String command = e.getActionCommand();
            if (command.length() > 0) {
                min = command;
                max = command;
            }
            else {
                min = null;
                max = null;
            }
            isSet = min != null;
        }

        if (listener != null) {
            e.setSource(this);
            listener.actionPerformed(e);
        }
    }

    @Override
    public String getFilterText() {
        // Shows the chosen label only while the filter is set.
        if (isSet && min != null) {
            return (String) min;
        }
        return "";
    }

    @Override
    public boolean isPopupShowing() {
        return popup != null && popup.isVisible();
    }

}
