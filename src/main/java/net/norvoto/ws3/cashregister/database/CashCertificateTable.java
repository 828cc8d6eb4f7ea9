/*
 * Declares the CASH_CERTIFICATE table for the Table base class: its name, a display name from the
 * resource bundle, and its columns. CashCertificateEntityHandler reads and writes these columns by
 * the same names.
 */
package net.norvoto.ws3.cashregister.database;

import net.norvoto.ws.database.structure.Field;
import net.norvoto.ws.database.structure.Table;
import net.norvoto.ws3.cashregister.CashRegisterBundle;

public class CashCertificateTable extends Table {

    public static final String NAME = "CASH_CERTIFICATE";

    public CashCertificateTable() {
        super(NAME, null, CashRegisterBundle.getString("CASH_CERTIFICATE"));
    }

    /**
     * The database generates CASH_CERTIFICATE_ID on insert. That is why the handler's insert
     * statement leaves it out and reads the key back afterward.
     */
    public void initialize() {

        this.addField(new Field("CASH_CERTIFICATE_ID", "INTEGER", "NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY"));
        this.addField(new Field("TYPE", "INTEGER NOT NULL"));
        // STATE defaults to 0, the value that the balance, recalculation and
        // unreported-certificate queries filter on.
        this.addField(new Field("STATE", "SMALLINT", "NOT NULL DEFAULT 0"));
        this.addField(new Field("REFERENCE_ID", "INTEGER"));
        this.addField(new Field("REFERENCE_NUMBER", "VARCHAR(32)"));
        this.addField(new Field("REPORT_ID", "INTEGER"));
        this.addField(new Field("REPORT_NUMBER", "VARCHAR(32)"));
        this.addField(new Field("CONNECTION_ID", "INTEGER"));
        this.addField(new Field("CONNECTION_KEY", "VARCHAR(64)"));
        this.addField(new Field("DATE", "TIMESTAMP NOT NULL"));
        // AMOUNT and BALANCE are required and hold up to twelve digits, two of them after the
        // point.
        this.addField(new Field("AMOUNT", "DECIMAL(12,2)", "NOT NULL"));
        this.addField(new Field("BALANCE", "DECIMAL(12,2)", "NOT NULL"));
        this.addField(new Field("CUSTOMER_ID", "INTEGER NOT NULL"));
        this.addField(new Field("CUSTOMER_NAME", "VARCHAR(128) NOT NULL"));
        this.addField(new Field("CASHIER_ID", "INTEGER"));
        this.addField(new Field("CASHIER_NAME", "VARCHAR(96)"));
        this.addField(new Field("NOTES", "VARCHAR(256)"));
    }

}
