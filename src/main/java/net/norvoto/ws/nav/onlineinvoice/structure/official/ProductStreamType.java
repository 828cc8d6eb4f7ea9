package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Enumeration of the ProductStreamType simple type.
 */
@XmlType(name = "ProductStreamType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data")
@XmlEnum
public enum ProductStreamType {

    BATTERY,
    PACKAGING,
    OTHER_PETROL,
    ELECTRONIC,
    TIRE,
    COMMERCIAL,
    PLASTIC,
    OTHER_CHEMICAL,
    PAPER;

    public String value() {
        return name();
    }

    public static ProductStreamType fromValue(String v) {
        return valueOf(v);
    }

}
