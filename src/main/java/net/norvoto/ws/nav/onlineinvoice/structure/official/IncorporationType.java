/*
 * Binds a three-value XML enumeration to Java, converting in both directions through the constant
 * names.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for IncorporationType.
 * 
 */
@XmlType(name = "IncorporationType")
@XmlEnum
public enum IncorporationType {

    ORGANIZATION,
    SELF_EMPLOYED,
    TAXABLE_PERSON;

    public String value() {
        return name();
    }

    /**
     * Null input throws NullPointerException rather than returning null.
     */
    public static IncorporationType fromValue(String v) {
        return valueOf(v);
    }

}
