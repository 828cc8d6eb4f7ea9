/*
 * Binds the shared attachment data structure to the INVOICE_ATTACHEMENT name.
 */
package net.norvoto.ws.invoice.database;

import net.norvoto.ws.attachement.AttachementDataStructure;

/**
 * Invoice attachement data structure.
 */
public class InvoiceAttachementDataStructure extends AttachementDataStructure {
	/**
	 * Constructor.
	 */
	public InvoiceAttachementDataStructure() {
		// The base class receives only this name.
		super("INVOICE_ATTACHEMENT");
	}
}
