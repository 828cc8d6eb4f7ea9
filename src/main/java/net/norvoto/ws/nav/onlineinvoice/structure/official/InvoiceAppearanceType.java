/*
 * Binds a four-value XML enumeration of the base namespace to Java, and value and fromValue
 * convert through the constant names.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for InvoiceAppearanceType.
 * 
 */
@XmlType(name = "InvoiceAppearanceType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/base")
@XmlEnum
public enum InvoiceAppearanceType {

    PAPER,
    ELECTRONIC,
    EDI,
    UNKNOWN;

    /**
     * As a round trip, fromValue(PAPER.value()) returns PAPER.
     */
    public String value() {
        return name();
    }

    public static InvoiceAppearanceType fromValue(String v) {
        return valueOf(v);
    }

}
