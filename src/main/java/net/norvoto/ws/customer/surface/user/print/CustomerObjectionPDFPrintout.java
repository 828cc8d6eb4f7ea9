/*
 * Prints an objection PDF for one customer object together with its related objects. setObject
 * first stores the object in the parent, then hands the parent a set holding the object plus
 * everything its getRelatedObjects returns.
 */
package net.norvoto.ws.customer.surface.user.print;

import java.util.HashSet;
import java.util.Set;

import net.norvoto.ws.customer.surface.user.print.objection.ObjectionPDFPrintout;
import net.norvoto.ws.database.object.AbstractDatabaseObject;

public class CustomerObjectionPDFPrintout extends ObjectionPDFPrintout
{
	public CustomerObjectionPDFPrintout()
	{
		super("customer",CustomerObjectionPDFSettings.class,new ObjectionCustomerFields());
	}

	@Override
	public void setObject(AbstractDatabaseObject object)
	{
		super.setObject(object);

		// A HashSet keeps one entry for equal objects, so an object that also appears among its
		// own related objects is passed only once.
		Set objects = new HashSet();
		objects.add(object);
		objects.addAll(object.getRelatedObjects());

		super.setObjects(objects);
	}
}
