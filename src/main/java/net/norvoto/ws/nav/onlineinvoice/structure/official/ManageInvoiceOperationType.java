/*
 * Lists the three invoice operations, CREATE, MODIFY and STORNO, each read and written as its
 * exact constant name.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "ManageInvoiceOperationType")
@XmlEnum
public enum ManageInvoiceOperationType {

    CREATE,
    MODIFY,
    STORNO;

    public String value() {
        return name();
    }

    /**
     * The valueOf lookup is case-sensitive, so "create" fails with IllegalArgumentException.
     */
    public static ManageInvoiceOperationType fromValue(String v) {
        return valueOf(v);
    }

}
