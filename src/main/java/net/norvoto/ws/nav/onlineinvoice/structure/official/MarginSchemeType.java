package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Enumeration of the MarginSchemeType simple type.
 */
@XmlType(name = "MarginSchemeType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data")
@XmlEnum
public enum MarginSchemeType {

    TRAVEL_AGENCY,
    SECOND_HAND,
    ARTWORK,
    ANTIQUES;

    public String value() {
        return name();
    }

    public static MarginSchemeType fromValue(String v) {
        return valueOf(v);
    }

}
