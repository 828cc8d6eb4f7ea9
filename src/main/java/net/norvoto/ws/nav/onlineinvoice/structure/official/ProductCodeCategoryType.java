package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Enumeration of the ProductCodeCategoryType simple type.
 */
@XmlType(name = "ProductCodeCategoryType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data")
@XmlEnum
public enum ProductCodeCategoryType {

    VTSZ,
    SZJ,
    KN,
    AHK,
    CSK,
    KT,
    EJ,
    TESZOR,
    OWN,
    OTHER;

    public String value() {
        return name();
    }

    public static ProductCodeCategoryType fromValue(String v) {
        return valueOf(v);
    }

}
