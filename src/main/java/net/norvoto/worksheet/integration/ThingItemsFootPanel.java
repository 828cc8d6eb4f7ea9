/*
 * Foot panel listing items booked on worksheets of the selected thing, optionally limited to one
 * item type. The table reads from the database. setThing sets the worksheet join and the filters
 * that fillTab's refill uses.
 */
package net.norvoto.worksheet.integration;

import java.util.Collection;

import net.norvoto.commons.Tools;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.item.surface.user.ItemsFootPanel;
import net.norvoto.ws.thing.structure.Thing;

public class ThingItemsFootPanel extends ItemsFootPanel
{
	private Thing thing;
	
	
	public ThingItemsFootPanel(ItemType type)
	{
		super(type,true,false);
		
		table.setDatabaseSource(true);
	}
	
	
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
		// A typed panel shows only when list tabs are separate and an untyped one only when they
		// are not, so for any setting just one of the two kinds applies.
		return thing != null && ((separateListTabs && type != null) || (!separateListTabs && type == null));
	}
	
	
	private void setThing(Thing x)
	{
		if(x == null || x.getId() == null)
		{
			table.clear();
			thing = null;
		}
		else
		{
			thing = x;
			// The join is added on every selection of a thing with an id.
			table.addExtraConnection("LEFT OUTER JOIN WORKSHEET ON (T.CONNECTION_KEY='WORKSHEET' AND T.CONNECTION_ID=WORKSHEET.WORKSHEET_ID)");
			table.setFilter("WORKSHEET.THING_ID=" + x.getId());
			
			// For thing 7 and a type with id 3, the filters are "WORKSHEET.THING_ID=7" and
			// "T.TYPE=3".
			if(type != null)
				table.setExtraFilter("T.TYPE=" + type.getId());
		}
	}
}
