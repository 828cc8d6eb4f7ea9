package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Enumeration of the ProductFeeOperationType simple type.
 */
@XmlType(name = "ProductFeeOperationType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data")
@XmlEnum
public enum ProductFeeOperationType {

    REFUND,
    DEPOSIT;

    public String value() {
        return name();
    }

    public static ProductFeeOperationType fromValue(String v) {
        return valueOf(v);
    }

}
