/*
 * Declares the INVOICE_BLOCK table: an identity key plus a nullable invoice id, type code, two
 * titles and a body.
 */
package net.norvoto.ws.invoice.database;

import net.norvoto.ws.database.structure.Field;
import net.norvoto.ws.database.structure.Table;
import net.norvoto.ws.invoice.InvoiceBundle;

/** DB table. */
public class InvoiceBlockTable extends Table {
	/** Constructor. */
	public InvoiceBlockTable() {
		super("INVOICE_BLOCK", null, InvoiceBundle.getString("INVOICE_BLOCK"));
	}

	/** {@inheritDoc} */
	@Override
	protected void initialize() {
		addField(new Field("INVOICE_BLOCK_ID", "INTEGER", "NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY"));
		addField(new Field("INVOICE_ID", "INTEGER"));
		// TYPE holds the code that InvoiceBlockEntityHandler looks up in InvoiceBlockType.TYPES.
		addField(new Field("TYPE", "SMALLINT"));
		addField(new Field("TITLE", "VARCHAR(256)"));
		addField(new Field("ENGLISH_TITLE", "VARCHAR(256)"));
		addField(new Field("BODY", "VARCHAR(2048)"));
	}
}
