/*
 * Footer tab showing the movement named by a selected movement's return id, together with that
 * movement's customer. setObjects loads both through the entity handler and passes the movement to
 * the inherited setMovement. The tab title includes the movement id once one is loaded.
 */
package net.norvoto.ws3.store;

import icon.tango.TangoIcon;

import java.util.Collection;

import javax.swing.Icon;

import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;

/**
 * Panel to display the returned movement.
 *
 */
public class ReturnFootPanel extends MovementFootPanel {

    @Override
    public void setObjects(Collection<Object> objects, Collection<Integer> alignIndices) {
        movement = null;
        customer = null;
        Integer movementId = null;

        // There is no break, so the last MovementInterface in the collection decides; if it has no
        // return id, movement and customer stay cleared.
        for (Object o : objects) {
            if (o instanceof MovementInterface) {
                movementId = ((MovementInterface) o).getReturnId();
            }
        }

        if (movementId != null) {
            Movement m = new Movement();
            m.setId(movementId);
            Database.getInstance().getEntityHandler().load(m);

            // customer was cleared above, so the customer is loaded whenever the loaded movement
            // names one.
            if (customer == null && m.getCustomerId() != null) {
                customer = new Customer();
                customer.setId(m.getCustomerId());
                Database.getInstance().getEntityHandler().load(customer);
            }

            setMovement(m);
        }
    }

    @Override
    public String getTabTitle() {
        // With a loaded movement of id 42, the title is the bundle text followed by " 42 ";
        // without an id, only the bundle text is shown.
        return bundle.getString("STORE_RETURNED_MOVEMENT") + (movement == null || movement.getId() == null ? "" : (" " + movement.getId() + " "));
    }

    @Override
    public Icon getTabIcon() {
        return TangoIcon.get("actions/go-back", 22);
    }
}
