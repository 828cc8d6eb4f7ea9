/*
 * Holds only the attachment table name used by the attachment data structure.
 */
package net.norvoto.ws3.cashregister.database;

public class CashRegisterAttachementTable {

    public static final String NAME = "CASH_CERTIFICATE_ATTACHEMENT";
}
