package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Enumeration of the BusinessResultCodeType simple type.
 */
@XmlType(name = "BusinessResultCodeType")
@XmlEnum
public enum BusinessResultCodeType {

    ERROR,
    WARN,
    INFO;

    public String value() {
        return name();
    }

    public static BusinessResultCodeType fromValue(String v) {
        return valueOf(v);
    }

}
