package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Enumeration of the SourceType simple type.
 */
@XmlType(name = "SourceType")
@XmlEnum
public enum SourceType {

    WEB,
    XML,
    MGM,
    OPG,
    OSZ;

    public String value() {
        return name();
    }

    public static SourceType fromValue(String v) {
        return valueOf(v);
    }

}
