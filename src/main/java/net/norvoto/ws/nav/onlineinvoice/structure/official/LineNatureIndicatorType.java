package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Enumeration of the LineNatureIndicatorType simple type.
 */
@XmlType(name = "LineNatureIndicatorType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data")
@XmlEnum
public enum LineNatureIndicatorType {

    PRODUCT,
    SERVICE,
    OTHER;

    public String value() {
        return name();
    }

    public static LineNatureIndicatorType fromValue(String v) {
        return valueOf(v);
    }

}
