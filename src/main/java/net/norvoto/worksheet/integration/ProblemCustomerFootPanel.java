/*
 * Shows the customer behind the current selection in a foot panel. A selected Customer is shown
 * directly. A Problem connected to a worksheet has its customer found through that worksheet's
 * thing. Only the first object that matches either case is used.
 */
package net.norvoto.worksheet.integration;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Collection;

import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.CustomerFootPanel;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.problem.structure.Problem;

public class ProblemCustomerFootPanel extends CustomerFootPanel
{
	
	public void setObjects(Collection<Object> objects,Collection<Integer> selection)
	{
		// Cleared first so that a selection with no usable object leaves no customer from an
		// earlier selection on the panel.
		customer = null;
		
		for(Object object : objects)
		{
			if(object instanceof Customer)
			{
				setCustomer((Customer) object);
				return;
			}
			
			if(object instanceof Problem)
			{
				final Problem p = (Problem) object;
				final RecordConnection c = p.getConnection();
				
				if(c != null && c.getId() != null && c.getKey() != null && c.getKey().equals("WORKSHEET"))
				{
					setConnection(c);
					return;
				}
			}
		}
	}
	
	
	private void setConnection(RecordConnection c)
	{
		if(c.getKey().equals("WORKSHEET"))
			Database.getInstance().updateWithRetry("Set problem customer conenction.",() ->
			{
				// Joins the worksheet to its thing to read the thing's customer id; when no row
				// comes back or the id is null, the customer stays unset.
				try (final Statement s = Database.getInstance().createStatement(); final ResultSet r = s.executeQuery("SELECT THING.CUSTOMER_ID FROM THING LEFT OUTER JOIN WORKSHEET ON WORKSHEET.THING_ID=THING.THING_ID WHERE WORKSHEET_ID=" + c.getId()))
				{
					if(r.next())
					{
						Integer i = (Integer) r.getObject(1);
						
						if(i != null)
						{
							final Customer customer = new Customer();
							customer.setId(i);

							Database.getInstance().getEntityHandler().load(customer);
							setCustomer(customer);
						}
					}
				}
				
				return Boolean.TRUE;
			});
	}
}
