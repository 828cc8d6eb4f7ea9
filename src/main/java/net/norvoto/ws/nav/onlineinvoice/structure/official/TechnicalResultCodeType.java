/*
 * Two-value enum bound to a schema simple type in the common namespace. value() and fromValue()
 * convert through the constant name, so fromValue throws IllegalArgumentException for any other
 * string.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "TechnicalResultCodeType", namespace = "http://schemas.nav.gov.hu/NTCA/1.0/common")
@XmlEnum
public enum TechnicalResultCodeType {

    CRITICAL,
    ERROR;

    public String value() {
        return name();
    }

    public static TechnicalResultCodeType fromValue(String v) {
        return valueOf(v);
    }

}
