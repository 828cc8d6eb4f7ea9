/*
 * Enumerates the single annulment operation, ANNUL, whose XML text is the constant name itself.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "ManageAnnulmentOperationType")
@XmlEnum
public enum ManageAnnulmentOperationType {

    ANNUL;

    public String value() {
        return name();
    }

    /**
     * This relies on valueOf, so any other text throws IllegalArgumentException and null throws
     * NullPointerException.
     */
    public static ManageAnnulmentOperationType fromValue(String v) {
        return valueOf(v);
    }

}
