/*
 * Objection printout settings under the "thing" key, whose field list is taken from a new
 * ObjectionThingFields and added to a fresh ArrayList on each constructor call.
 */
package net.norvoto.ws.thing.printout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.norvoto.ws.customer.surface.user.print.objection.ObjectionField;
import net.norvoto.ws.customer.surface.user.print.objection.ObjectionPDFSettings;

public class ThingObjectionPDFSettings extends ObjectionPDFSettings
{
	public ThingObjectionPDFSettings()
	{
		super("thing",createFieldList());
	}
	
	private static final Collection<ObjectionField> createFieldList()
	{
		List<ObjectionField> fields = new ArrayList<ObjectionField>();

		fields.addAll(new ObjectionThingFields().getFields());
		
		return fields;
	}
}
