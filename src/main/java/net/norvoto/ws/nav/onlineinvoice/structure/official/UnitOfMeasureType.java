/*
 * Sixteen units of measure, bound to a schema enum in the data namespace. value() returns the
 * constant name, and fromValue() looks a constant up by its exact, case-sensitive name, throwing
 * IllegalArgumentException when nothing matches.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "UnitOfMeasureType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data")
@XmlEnum
public enum UnitOfMeasureType {

    PIECE,
    KILOGRAM,
    TON,
    KWH,
    DAY,
    HOUR,
    MINUTE,
    MONTH,
    LITER,
    KILOMETER,
    CUBIC_METER,
    METER,
    LINEAR_METER,
    CARTON,
    PACK,
    OWN;

    public String value() {
        return name();
    }

    public static UnitOfMeasureType fromValue(String v) {
        return valueOf(v);
    }

}
