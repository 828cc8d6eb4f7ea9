/*
 * Shows the seller of a product in a customer foot panel. It first indexes every customer among
 * the given objects by id. It then looks up each master item's sellerId in that index. Using two
 * passes means customers and products can come in any order within the collection.
 */
package net.norvoto.ws.item.surface.user;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.norvoto.ws.customer.surface.user.CustomerFootPanel;
import net.norvoto.ws.customer.structure.CustomerInterface;
import net.norvoto.ws.item.structure.MasterItem;

public class SellerFootPanel extends CustomerFootPanel
{
    /**
     * The map is rebuilt on every setObjects call. If two customers share an id, the later one
     * replaces the earlier.
     */
    private final Map<Integer, CustomerInterface> customers = new HashMap<>();

    public void setObjects(Collection<Object> objects, Collection<Integer> indices)
    {
        customers.clear();

        for(Object o: objects)
        {
            if(o instanceof CustomerInterface)
            {
                CustomerInterface c = (CustomerInterface)o;
                customers.put(c.getId(), c);
            }
        }

        for(Object object: objects)
        {
            // setCustomer is called once for each master item, in iteration order.
            if(object instanceof MasterItem) setProduct((MasterItem)object);
        }
    }

    private void setProduct(MasterItem item)
    {
        // A sellerId with no matching customer gives null from the map, and that null is passed on
        // to setCustomer.
        setCustomer(customers.get(item.sellerId));
    }
}
