/*
 * Shows the buyer of the selected item in the customer footer. Customers among the given objects
 * are first indexed by id, and then each item sets the customer that is displayed.
 */
package net.norvoto.ws.item.surface.user;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.norvoto.ws.customer.surface.user.CustomerFootPanel;
import net.norvoto.ws.customer.structure.CustomerInterface;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemDirection;

public class BuyerFootPanel extends CustomerFootPanel
{
	private final Map<Integer, CustomerInterface> customers = new HashMap<>();

	public void setObjects(Collection<Object> objects, Collection<Integer> indices)
	{
		customers.clear();
		for(Object o : objects)
		{
			if(o instanceof CustomerInterface)
			{
				CustomerInterface c = (CustomerInterface) o;
				customers.put(c.getId(), c);
			}
		}
		// This loop runs after the whole index is built, so an item can find a customer listed
		// after it. When there are several items, the last one decides which customer is shown.
		for(Object o : objects)
		{
			if(o instanceof Item)
			{
				setProduct((Item) o);
			}
		}
	}

	private void setProduct(Item item)
	{
		// Only outward items show a buyer; any other direction clears the footer.
		if(item.direction == ItemDirection.OUTWARD)
		{
			setCustomer(customers.get(item.buyerId));
		}
		else
		{
			setCustomer(null);
		}
	}
}
