package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Enumeration of the ProductFeeMeasuringUnitType simple type.
 */
@XmlType(name = "ProductFeeMeasuringUnitType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data")
@XmlEnum
public enum ProductFeeMeasuringUnitType {

    DARAB,
    KG;

    public String value() {
        return name();
    }

    public static ProductFeeMeasuringUnitType fromValue(String v) {
        return valueOf(v);
    }

}
