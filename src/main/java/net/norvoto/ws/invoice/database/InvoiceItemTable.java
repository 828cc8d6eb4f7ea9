/*
 * Declares the INVOICE_ITEM table: its identity key, its links to invoice and items, and the text,
 * quantity, price and tax columns. InvoiceItemEntityHandler reads and writes these same columns
 * and truncates its strings to the widths given here.
 */
package net.norvoto.ws.invoice.database;

import net.norvoto.ws.database.structure.Field;
import net.norvoto.ws.database.structure.Table;
import net.norvoto.ws.invoice.InvoiceBundle;

public class InvoiceItemTable extends Table {

    public InvoiceItemTable() {
        // Table name, a null second argument, and a display label taken from the invoice resource
        // bundle.
        super("INVOICE_ITEM", null, InvoiceBundle.getString("INVOICE_ITEM"));
    }

    @Override
    public void initialize() {
        addField(new Field("INVOICE_ITEM_ID", "INTEGER", "NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY"));
        addField(new Field("INVOICE_ID", "INTEGER"));
        addField(new Field("ITEM_ID", "INTEGER"));
        addField(new Field("MASTER_ITEM_ID", "INTEGER"));
        addField(new Field("DEPOSIT", "SMALLINT", "NOT NULL DEFAULT 0"));
        addField(new Field("NAME", "VARCHAR(128)"));
        addField(new Field("DESCRIPTION", "VARCHAR(1024)"));
        addField(new Field("TYPE", "SMALLINT"));
        addField(new Field("CODE", "VARCHAR(32)"));
        addField(new Field("ITEM_NUMBER", "VARCHAR(32)"));
        addField(new Field("CLASSIFICATION_NUMBER", "VARCHAR(32)"));
        addField(new Field("FACTORY_NUMBER", "VARCHAR(32)"));
        addField(new Field("ERASING_CODE", "VARCHAR(32)"));
        // Quantity, price and tax rate all keep four fractional digits.
        addField(new Field("QUANTITY", "DECIMAL(13,4)"));
        addField(new Field("UNIT", "VARCHAR(32)"));
        addField(new Field("PRICE", "DECIMAL(13,4)"));
        addField(new Field("TAX_RATE_TYPE", "INTEGER", "NOT NULL DEFAULT 0"));
        addField(new Field("TAX_RATE", "DECIMAL(13,4)"));
        // DECIMAL(9,8) allows one integer digit and eight fractional digits, so the rate stays
        // below 10 in magnitude; a NULL-free default of 0 makes the (DISCOUNT_RATE+1.0) factor in
        // the net-sum query equal 1.
        addField(new Field("DISCOUNT_RATE", "DECIMAL(9,8)", "NOT NULL DEFAULT 0"));
        addField(new Field("INTERMEDIATED", "SMALLINT", "NOT NULL DEFAULT 0"));
    }
}
