/*
 * Binds a two-value XML enumeration to Java, and the XML text of each value is exactly its
 * constant name.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FunctionCodeType.
 * 
 */
@XmlType(name = "FunctionCodeType", namespace = "http://schemas.nav.gov.hu/NTCA/1.0/common")
@XmlEnum
public enum FunctionCodeType {

    OK,
    ERROR;

    public String value() {
        return name();
    }

    /**
     * Unknown or differently cased text throws IllegalArgumentException.
     */
    public static FunctionCodeType fromValue(String v) {
        return valueOf(v);
    }

}
