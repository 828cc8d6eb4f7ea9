/*
 * Describes the INVOICE_ARCHIVE table to the Table base class: an identity key, the invoice id it
 * belongs to, and a blob for archived content.
 */
package net.norvoto.ws.invoice.database;

import net.norvoto.ws.database.structure.Field;
import net.norvoto.ws.database.structure.Table;
import net.norvoto.ws.invoice.InvoiceBundle;

/** DB table. */
public class InvoiceArchiveTable extends Table {
	/** Constructor. */
	public InvoiceArchiveTable() {
		super("INVOICE_ARCHIVE", null, InvoiceBundle.getString("INVOICE_IMAGE"));
	}

	/** {@inheritDoc} */
	@Override
	protected void initialize() {
		addField(new Field("INVOICE_ARCHIVE_ID", "INTEGER", "NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY"));
		addField(new Field("INVOICE_ID", "INTEGER", "NOT NULL"));
		// ARCHIVE has no NOT NULL constraint and is capped at 5M.
		addField(new Field("ARCHIVE", "BLOB(5M)"));
	}
}
