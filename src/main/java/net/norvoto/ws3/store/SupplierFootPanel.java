/*
 * Fills the customer foot panel from a selection. It shows the first Customer it finds, or loads
 * and shows the customer whose id the first qualifying Movement carries.
 */
package net.norvoto.ws3.store;

import java.util.Collection;

import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.CustomerFootPanel;
import net.norvoto.ws.database.Database;

public class SupplierFootPanel extends CustomerFootPanel {

    @Override
    public void setObjects(Collection<Object> objects, Collection<Integer> rows) {
        // Clears the previous customer first, so a selection with neither kind of object leaves
        // the panel with no customer.
        super.customer = null;
        for (Object object : objects) {
            if (object instanceof Customer) {
                setCustomer((Customer) object);
                return;
            } else if (object instanceof Movement && (((Movement) object).getCustomerId() != null)) {
                Customer customer = new Customer();
                customer.setId(((Movement) object).getCustomerId());
                Database.getInstance().getEntityHandler().load(customer);
                setCustomer(customer);
                return;
            }
        }
    }
}
