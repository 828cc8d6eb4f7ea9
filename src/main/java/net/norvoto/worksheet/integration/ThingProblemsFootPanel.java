/*
 * Foot panel listing problems connected to worksheets of the selected thing. The tab shows only
 * while a thing with an id is held, and selecting no such thing clears the table.
 */
package net.norvoto.worksheet.integration;

import java.util.Collection;

import net.norvoto.commons.Tools;
import net.norvoto.ws.problem.surface.user.ProblemsFootPanel;
import net.norvoto.ws.thing.structure.Thing;

public class ThingProblemsFootPanel extends ProblemsFootPanel
{
	private Thing thing;
	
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
			table.addExtraConnection("LEFT OUTER JOIN WORKSHEET ON (T.CONNECTION_KEY='WORKSHEET' AND T.CONNECTION_ID=WORKSHEET.WORKSHEET_ID)");
			// Only worksheet connections can match; a problem connected otherwise gets a null
			// WORKSHEET.THING_ID from the outer join and is filtered out.
			table.setFilter("WORKSHEET.THING_ID=" + x.getId());
		}
	}
}
