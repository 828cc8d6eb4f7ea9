/*
 * setObjects picks what the fields describe, and getFields returns the list ObjectionFiller reads
 * and stores through.
 */
package net.norvoto.ws.customer.surface.user.print.objection;

import java.util.Collection;
import java.util.List;

import net.norvoto.ws.database.object.AbstractDatabaseObject;

public interface ObjectionFields {

	public void setObjects(Collection<AbstractDatabaseObject> objects);

	public List<ObjectionField> getFields();

}
