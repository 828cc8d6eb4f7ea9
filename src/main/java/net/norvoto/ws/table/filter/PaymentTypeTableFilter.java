/*
 * Filters a column by one payment type chosen from a popup menu that lists every type returned by
 * PaymentType.getPaymentTypes. actionPerformed stores the chosen type's name in min, taking it
 * from the menu item's action command. getFilter then maps that name back to the type's id to
 * build an equality condition.
 */
package net.norvoto.ws.table.filter;

import java.awt.event.ActionEvent;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import net.norvoto.commons.MnemonicUtils;
import net.norvoto.ws.table.TableFilter;
import net.norvoto.ws.units.PaymentType;

public class PaymentTypeTableFilter extends TableFilter {

    private static final long serialVersionUID = -5018000488750024585L;
    private JPopupMenu popup;

    public PaymentTypeTableFilter() {
    }

    @Override
    public String getFilter() {
        // A linear search by name. A min that matches no type, including null, gives an empty
        // filter; a name whose type has id 2 gives field=2.
        for (PaymentType type : PaymentType.getPaymentTypes()) {
            if (Objects.equals(type.getTypeName(), min)) {
                return column.getFilterField() + "=" + type.getId();
            }
        }
        return "";
    }

    @Override
    public String getFilterText() {
        // Returns min as it is, so the result is null when nothing has been chosen.
        return (String) min;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (popup != null) {
            popup.setVisible(false);
            popup = null;
            // A menu item's action command defaults to its text, so this is the type name; an
            // empty command clears the filter.
            String command = e.getActionCommand();
            if (command.length() > 0) {
                min = command;
                isSet = true;
            }
            else {
                min = null;
                isSet = false;
            }
        }

        if (listener != null) {
            e.setSource(this);
            listener.actionPerformed(e);
        }
    }

    @Override
    public void showPopup(int x, int y, int width, int height) {
        JComponent filterComponent = getFilterComponent(width, height);
        if (filterComponent == null) {
            return;
        }
        popup.show(parent, x, y + parent.getHeight());
    }

    @Override
    public JComponent getFilterComponent(int width, int height) {
        popup = new JPopupMenu();
        JMenuItem menuItem;
        for (PaymentType paymentType : PaymentType.getPaymentTypes()) {
            menuItem = new JMenuItem(paymentType.getTypeName());
            menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
            menuItem.addActionListener(this);
            popup.add(menuItem);
        }
        return popup;
    }

    @Override
    public boolean isPopupShowing() {
        return popup != null && popup.isVisible();
    }

}
