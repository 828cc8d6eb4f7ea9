/*
 * Describes the CASH_REPORT table for the schema layer: its name, a localized caption from
 * CashRegisterBundle, and the columns registered in initialize.
 */
package net.norvoto.ws3.cashregister.database;

import net.norvoto.ws.database.structure.Field;
import net.norvoto.ws.database.structure.Table;
import net.norvoto.ws3.cashregister.CashRegisterBundle;

public class CashReportTable
    extends Table
{
    public static final String NAME = "CASH_REPORT";

    /**
     * Constructor.
     */
    public CashReportTable()
    {
        super(NAME, null, CashRegisterBundle.getString("CASH_REPORT"));
    }

    @Override
    public void initialize()
    {
        // The key is a database identity, so inserts never supply it and CashReportEntityHandler
        // reads it back through the generated keys.
        addField(new Field("CASH_REPORT_ID", "INTEGER", "NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY"));
        addField(new Field("REFERENCE_ID", "INTEGER", "NOT NULL"));
        addField(new Field("REFERENCE_NUMBER", "VARCHAR(32)", "NOT NULL"));
        addField(new Field("STARTING_TIME", "TIMESTAMP", "NOT NULL"));
        addField(new Field("CLOSING_TIME", "TIMESTAMP", "NOT NULL"));
        // The money columns use DECIMAL(13,4): up to nine digits before the point and four after.
        addField(new Field("STARTING_VALUE", "DECIMAL(13,4)", "NOT NULL"));
        addField(new Field("INCOME", "DECIMAL(13,4)", "NOT NULL"));
        addField(new Field("OUTCOME", "DECIMAL(13,4)", "NOT NULL"));
        addField(new Field("CLOSING_VALUE", "DECIMAL(13,4)", "NOT NULL"));
        addField(new Field("DIFFERENCE", "DECIMAL(13,4)", "NOT NULL"));
        // Holds the serialized banknote list in at most 256 characters.
        addField(new Field("BANKNOTES", "VARCHAR(256)", "NOT NULL"));
    }
}
