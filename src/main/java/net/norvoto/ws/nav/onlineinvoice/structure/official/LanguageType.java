package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Enumeration of the LanguageType simple type.
 */
@XmlType(name = "LanguageType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data")
@XmlEnum
public enum LanguageType {

    HU,
    EN,
    DE;

    public String value() {
        return name();
    }

    public static LanguageType fromValue(String v) {
        return valueOf(v);
    }

}
