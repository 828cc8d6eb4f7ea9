/*
 * Describes the INVOICE database table for the shared Table base class. The constructor passes the
 * table name and a display name looked up in InvoiceBundle. The overridden initialize hook
 * declares every column through addField, giving a name, an SQL type and, for some columns, a
 * separate constraint string. The class keeps no state of its own.
 */
package net.norvoto.ws.invoice.database;

import net.norvoto.ws.database.structure.Field;
import net.norvoto.ws.database.structure.Table;
import net.norvoto.ws.invoice.InvoiceBundle;

/**
 * Invoice table.
 */
public class InvoiceTable extends Table {

  /** Constructor. */
  public InvoiceTable() {
    // The second argument is passed as null, and the third is the localized label read from
    // InvoiceBundle under the key INVOICE.
    super("INVOICE", null, InvoiceBundle.getString("INVOICE"));
  }

  @Override
  protected void initialize() {
    // GENERATED ALWAYS AS IDENTITY makes the database assign this key on insert, so inserts must
    // leave INVOICE_ID out; the database rejects an explicit value.
    this.addField(new Field("INVOICE_ID", "INTEGER", "NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY"));
    this.addField(new Field("UNIQUE_ID", "VARCHAR(64)"));
    this.addField(new Field("MODIFICATION_INDEX", "INTEGER"));
    this.addField(new Field("CONNECTED_INVOICE_ID", "INTEGER"));
    this.addField(new Field("RANGE_ID", "INTEGER"));
    // A row inserted without DIRECTION gets 1, while TYPE below has no default and may be null.
    this.addField(new Field("DIRECTION", "SMALLINT NOT NULL DEFAULT 1"));
    this.addField(new Field("TYPE", "SMALLINT"));
    this.addField(new Field("DEPOSIT", "SMALLINT", "NOT NULL DEFAULT 0"));
    this.addField(new Field("CASH_ACCOUNTING", "SMALLINT", "NOT NULL DEFAULT 0"));
    this.addField(new Field("BILINGUAL", "SMALLINT", "NOT NULL DEFAULT 0"));
    this.addField(new Field("FOREIGN_CURRENCY", "SMALLINT", "NOT NULL DEFAULT 0"));
    // Three characters hold a currency code, and rows that omit it get 'HUF'.
    this.addField(new Field("CURRENCY_CODE", "VARCHAR(3)", "NOT NULL DEFAULT 'HUF'"));
    this.addField(new Field("COPY_NUMBER", "INTEGER"));
    this.addField(new Field("REFERENCE_NUMBER", "VARCHAR(32)"));
    this.addField(new Field("CUSTOMER_ID", "INTEGER"));
    this.addField(new Field("SELLER_ID", "INTEGER"));
    this.addField(new Field("BUYER_ID", "INTEGER"));
    this.addField(new Field("CUSTOMER_NAME", "VARCHAR(128)"));
    this.addField(new Field("CUSTOMER_ADDRESS", "VARCHAR(256)"));
    this.addField(new Field("CUSTOMER_VAT_NUMBER", "VARCHAR(32)"));
    this.addField(new Field("CONNECTION_ID", "INTEGER"));
    this.addField(new Field("CONNECTION_KEY", "VARCHAR(64)"));
    this.addField(new Field("CREATION_TIME", "TIMESTAMP"));
    this.addField(new Field("DELIVERY_TIME", "TIMESTAMP"));
    this.addField(new Field("DEADLINE", "TIMESTAMP"));
    this.addField(new Field("PAYED", "SMALLINT NOT NULL DEFAULT 0"));
    // DECIMAL(13,4) keeps 4 digits after the point and 9 before it, so the largest storable amount
    // is 999999999.9999; the other sum columns share these limits.
    this.addField(new Field("PAYED_SUM", "DECIMAL(13,4)"));
    this.addField(new Field("PAYMENT_TIME", "TIMESTAMP"));
    this.addField(new Field("PAYMENT_TYPE", "VARCHAR(32)"));
    this.addField(new Field("CANCELLATION_TIME", "TIMESTAMP"));
    this.addField(new Field("CANCELLER", "INTEGER"));
    this.addField(new Field("NET_SUM", "DECIMAL(13,4)"));
    this.addField(new Field("TAX_SUM", "DECIMAL(13,4)"));
    this.addField(new Field("ROUNDED_GROSS_SUM", "DECIMAL(13,4)"));
    this.addField(new Field("NOTES", "VARCHAR(2048)"));
    this.addField(new Field("NAV_STATE", "SMALLINT", "NOT NULL DEFAULT 0"));
    this.addField(new Field("NAV_TRANSACTION_ID", "VARCHAR(32)"));
    this.addField(new Field("NAV_TIME", "TIMESTAMP"));
    this.addField(new Field("NAV_REQUEST", "VARCHAR(8192)"));
    this.addField(new Field("NAV_RESPONSE", "VARCHAR(4096)"));
    this.addField(new Field("NAV_TECHNICAL", "VARCHAR(1024)"));
    this.addField(new Field("NAV_WARNINGS", "VARCHAR(1024)"));
    this.addField(new Field("NAV_ERRORS", "VARCHAR(1024)"));
    this.addField(new Field("NAV_EXCEPTIONS", "VARCHAR(2048)"));
    this.addField(new Field("CASHBOOK", "SMALLINT", "NOT NULL DEFAULT 0"));
  }

}
