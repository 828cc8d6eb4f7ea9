/*
 * Hook called at the end of ObjectionFiller.fill to set extra Objection fields.
 */
package net.norvoto.ws.customer.surface.user.print.objection;

import net.norvoto.ws.database.object.AbstractDatabaseObject;

public interface ObjectionFillerInterface {

	void setObjects(AbstractDatabaseObject... objects);

	void fill(Objection objection);
}
