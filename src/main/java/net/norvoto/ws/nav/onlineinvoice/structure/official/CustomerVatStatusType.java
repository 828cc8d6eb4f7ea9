package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Enumeration of the CustomerVatStatusType simple type.
 */
@XmlType(name = "CustomerVatStatusType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data")
@XmlEnum
public enum CustomerVatStatusType {

    DOMESTIC,
    OTHER,
    PRIVATE_PERSON;

    public String value() {
        return name();
    }

    public static CustomerVatStatusType fromValue(String v) {
        return valueOf(v);
    }

}
