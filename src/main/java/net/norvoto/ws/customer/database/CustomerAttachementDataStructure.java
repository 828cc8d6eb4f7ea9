/*
 * Ties the shared attachment data structure to the CUSTOMER_ATTACHEMENT table name and adds
 * nothing else.
 */
package net.norvoto.ws.customer.database;

import net.norvoto.ws.attachement.AttachementDataStructure;

public class CustomerAttachementDataStructure extends AttachementDataStructure {

	public CustomerAttachementDataStructure() {
		super("CUSTOMER_ATTACHEMENT");
	}
}
