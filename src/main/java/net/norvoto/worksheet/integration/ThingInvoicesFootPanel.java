/*
 * Foot panel listing the invoices of the selected thing: those connected straight to the thing
 * plus those connected to any worksheet of that thing. The tab shows only while a thing with an id
 * is held, and fillTab reloads the table using the filter set in setThing.
 */
package net.norvoto.worksheet.integration;

import java.util.Collection;

import net.norvoto.commons.Tools;
import net.norvoto.ws.invoice.surface.user.InvoicesFootPanel;
import net.norvoto.ws.thing.structure.Thing;

public class ThingInvoicesFootPanel extends InvoicesFootPanel
{
	private Thing thing;
	
	
	public ThingInvoicesFootPanel()
	{
		table.setKey("item.footer.invoices");
		// This join, added once here, lets the filter refer to WORKSHEET.THING_ID.
		table.addExtraConnection("LEFT OUTER JOIN WORKSHEET ON T.CONNECTION_KEY='WORKSHEET' AND T.CONNECTION_ID=WORKSHEET.WORKSHEET_ID");
	}
	
	
	private void initComponents()
	{}
	
	
	@Override
	public void setObjects(Collection<Object> objects,Collection<Integer> indices)
	{
		setThing((Thing) Tools.filterObject(objects,Thing.class));
	}


	@Override
	public void fillTab(Collection<Object> objects,Collection<Integer> indices)
	{
		table.refill();
	}


	@Override
	public boolean showTab(Collection<Object> objects,Collection<Integer> indices)
	{
		return thing != null;
	}
	
	
	protected void setThing(Thing x)
	{
		if(x == null || x.getId() == null)
		{
			table.clear();
			thing = null;
		}
		else
		{
			thing = x;
			// For thing id 7 this gives "(T.CONNECTION_KEY='THING' AND T.CONNECTION_ID=7) OR
			// WORKSHEET.THING_ID=7".
			table.setFilter("(T.CONNECTION_KEY='THING' AND T.CONNECTION_ID=" + x.getId() + ") OR WORKSHEET.THING_ID=" + x.getId());
		}
	}
}
