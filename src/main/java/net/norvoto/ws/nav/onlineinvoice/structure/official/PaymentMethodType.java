package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Enumeration of the PaymentMethodType simple type.
 */
@XmlType(name = "PaymentMethodType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data")
@XmlEnum
public enum PaymentMethodType {

    TRANSFER,
    CASH,
    CARD,
    VOUCHER,
    OTHER;

    public String value() {
        return name();
    }

    public static PaymentMethodType fromValue(String v) {
        return valueOf(v);
    }

}
