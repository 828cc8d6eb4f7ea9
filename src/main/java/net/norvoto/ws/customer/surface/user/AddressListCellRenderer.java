package net.norvoto.ws.customer.surface.user;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import net.norvoto.ws.customer.structure.Address;

/**
 * Renders an address in a list or combo box as "type: address", with the address icon.
 */
public class AddressListCellRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof Address) {
            Address address = (Address) value;
            String text = address.toString(true);
            if (address.getType() != null) {
                text = address.getType().getName() + ": " + text;
            }
            setText(text);
            setIcon(Address.getIcon(16));
        }
        return this;
    }
}
