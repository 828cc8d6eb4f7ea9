/*
 * Registers attachment storage for cash certificates under the table name taken from
 * CashRegisterAttachementTable.
 */
package net.norvoto.ws3.cashregister.database;

import net.norvoto.ws.attachement.AttachementDataStructure;

public class CashRegisterAttachementDataStructure extends AttachementDataStructure {

    public CashRegisterAttachementDataStructure() {
        super(CashRegisterAttachementTable.NAME);
    }
}
