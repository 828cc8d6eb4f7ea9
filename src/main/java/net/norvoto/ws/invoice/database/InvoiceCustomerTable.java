/*
 * Declares the INVOICE_CUSTOMER table: an identity key, a type code, name and address parts, tax
 * flags and numbers, and a properties text.
 */
package net.norvoto.ws.invoice.database;

import net.norvoto.ws.database.structure.Field;
import net.norvoto.ws.database.structure.Table;
import net.norvoto.ws.invoice.InvoiceBundle;

/** DB table. */
public class InvoiceCustomerTable extends Table {
	/** Constructor. */
	public InvoiceCustomerTable() {
		super("INVOICE_CUSTOMER", null, InvoiceBundle.getString("INVOICE_CUSTOMER"));
	}

	/** {@inheritDoc} */
	@Override
	protected void initialize() {
		// This column order differs from INSERT_STATEMENT, which names its columns explicitly, so
		// the two do not have to match.
		addField(new Field("INVOICE_CUSTOMER_ID", "INTEGER", "NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY"));
		addField(new Field("TYPE", "SMALLINT"));
		addField(new Field("NAME", "VARCHAR(128)"));
		addField(new Field("ADDRESS", "VARCHAR(96)"));
		// The SMALLINT flag columns hold 1 or 0, which InvoiceCustomerEntityHandler converts to
		// and from Boolean.
		addField(new Field("DOMESTIC", "SMALLINT"));
		addField(new Field("TAXPAYER", "SMALLINT"));
		addField(new Field("VAT_NUMBER", "VARCHAR(32)"));
		addField(new Field("EU_VAT_NUMBER", "VARCHAR(32)"));
		addField(new Field("SMALL_TAX_PAYER", "SMALLINT"));
		addField(new Field("SELF_EMPLOYED", "SMALLINT"));
		addField(new Field("SELF_EMPLOYED_NAME", "VARCHAR(96)"));
		addField(new Field("SELF_EMPLOYED_NUMBER", "VARCHAR(32)"));
		addField(new Field("CITY_NAME", "VARCHAR(32)"));
		addField(new Field("POSTCODE", "VARCHAR(16)"));
		addField(new Field("STATE_NAME", "VARCHAR(2)"));
		// Most text widths match the lengths the handler cuts values to, such as 96 for
		// STREET_ADDRESS.
		addField(new Field("STREET_ADDRESS", "VARCHAR(96)"));
		addField(new Field("SPACE_TYPE", "VARCHAR(32)"));
		addField(new Field("HOUSE", "VARCHAR(16)"));
		addField(new Field("BUILDING", "VARCHAR(16)"));
		addField(new Field("STAIRCASE", "VARCHAR(16)"));
		addField(new Field("FLOOR", "VARCHAR(16)"));
		addField(new Field("DOOR", "VARCHAR(16)"));
		addField(new Field("COUNTRY", "VARCHAR(2)"));
		addField(new Field("PROPERTIES", "VARCHAR(2048)"));
	}
}
