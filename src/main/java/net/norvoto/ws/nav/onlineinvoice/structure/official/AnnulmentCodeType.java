package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Enumeration of the AnnulmentCodeType simple type.
 */
@XmlType(name = "AnnulmentCodeType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/annul")
@XmlEnum
public enum AnnulmentCodeType {

    ERRATIC_DATA,
    ERRATIC_INVOICE_NUMBER,
    ERRATIC_INVOICE_ISSUE_DATE,
    ERRATIC_ELECTRONIC_HASH_VALUE;

    public String value() {
        return name();
    }

    public static AnnulmentCodeType fromValue(String v) {
        return valueOf(v);
    }

}
