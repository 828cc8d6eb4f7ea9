package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Enumeration of the InvoiceCategoryType simple type.
 */
@XmlType(name = "InvoiceCategoryType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data")
@XmlEnum
public enum InvoiceCategoryType {

    NORMAL,
    SIMPLIFIED,
    AGGREGATE;

    public String value() {
        return name();
    }

    public static InvoiceCategoryType fromValue(String v) {
        return valueOf(v);
    }

}
