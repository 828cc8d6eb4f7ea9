/*
 * Objection printout for things, built with the "thing" key, ThingObjectionPDFSettings and
 * ObjectionThingFields; setObject also gives the superclass a set of the object plus its related
 * objects.
 */
package net.norvoto.ws.thing.printout;

import java.util.HashSet;
import java.util.Set;

import net.norvoto.ws.customer.surface.user.print.objection.ObjectionPDFPrintout;
import net.norvoto.ws.database.object.AbstractDatabaseObject;

/**
 * Thing objection PDF printout.
 */
public class ThingObjectionPDFPrintout extends ObjectionPDFPrintout {
	
	/**
	 * Thing objection PDF printout.
	 * 
	 * @see ObjectionPDFPrintout
	 */
	public ThingObjectionPDFPrintout() {
		super("thing", ThingObjectionPDFSettings.class, new ObjectionThingFields());
	}

	@Override
	public void setObject(AbstractDatabaseObject object) {
		super.setObject(object);
		
		// A HashSet keeps each object once, even if the object also appears among its own related
		// objects.
		Set objects = new HashSet();
		objects.add(object);
		objects.addAll(object.getRelatedObjects());
		
		super.setObjects(objects);
	}
}
