package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Enumeration of the SoftwareOperationType simple type.
 */
@XmlType(name = "SoftwareOperationType")
@XmlEnum
public enum SoftwareOperationType {

    LOCAL_SOFTWARE,
    ONLINE_SERVICE;

    public String value() {
        return name();
    }

    public static SoftwareOperationType fromValue(String v) {
        return valueOf(v);
    }

}
