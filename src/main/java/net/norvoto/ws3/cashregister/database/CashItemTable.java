/*
 * Declares the columns of the CASH_ITEM table, whose caption is looked up in the module's resource
 * bundle under the table name.
 */
package net.norvoto.ws3.cashregister.database;

import net.norvoto.ws.database.structure.Field;
import net.norvoto.ws.database.structure.Table;
import net.norvoto.ws3.cashregister.CashRegisterBundle;

public class CashItemTable extends Table {

    public static final String NAME = "CASH_ITEM";
    
    public CashItemTable() {
        super(NAME, null, CashRegisterBundle.getString(NAME));
    }

    @Override
    public void initialize() {
        addField(new Field("CASH_ITEM_ID", "INTEGER", "NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY"));
        // The item handler's INSERT does not bind STATE, so new rows take the default 0.
        addField(new Field("STATE", "SMALLINT", "NOT NULL DEFAULT 0"));
        addField(new Field("CERTIFICATE_ID", "INTEGER", "NOT NULL"));
        addField(new Field("MASTER_ITEM_ID", "INTEGER", "NOT NULL"));
        addField(new Field("TITLE_TYPE", "INTEGER", "NOT NULL"));
        addField(new Field("DOCUMENT_NUMBER", "VARCHAR(64)"));
        addField(new Field("DESCRIPTION", "VARCHAR(128)", "NOT NULL"));
        // DECIMAL(13,4) keeps four fractional digits and up to nine integer digits.
        addField(new Field("VALUE", "DECIMAL(13,4)", "NOT NULL"));
    }
}
