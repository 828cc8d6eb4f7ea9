/*
 * Declares the INVOICE_RANGE table, which holds numbering ranges with a prefix, digit count, start
 * value, used count and flags, plus language and currency columns.
 */
package net.norvoto.ws.invoice.database;

import net.norvoto.ws.database.structure.Field;
import net.norvoto.ws.database.structure.Table;
import net.norvoto.ws.invoice.InvoiceBundle;

public class InvoiceRangeTable extends Table {

    public InvoiceRangeTable() {
        super("INVOICE_RANGE", null, InvoiceBundle.getString("INVOICE_RANGE"));
    }

    @Override
    protected void initialize() {
        addField(new Field("INVOICE_RANGE_ID", "INTEGER", "NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY"));
        // New rows default to sample ranges, although the handler always writes SAMPLE explicitly.
        addField(new Field("SAMPLE", "SMALLINT", "NOT NULL DEFAULT 1"));
        // The UNIQUE constraint makes a second insert with the same prefix fail.
        addField(new Field("PREFIX", "VARCHAR(32)", "UNIQUE"));
        addField(new Field("DIGITS", "INTEGER NOT NULL DEFAULT 8"));
        addField(new Field("START", "INTEGER NOT NULL DEFAULT 0"));
        addField(new Field("USED", "INTEGER NOT NULL DEFAULT 0"));
        addField(new Field("CLOSED", "SMALLINT NOT NULL DEFAULT 0"));
        addField(new Field("LANGUAGE", "VARCHAR(16)"));
        addField(new Field("CURRENCY", "VARCHAR(3)"));
    }
}
