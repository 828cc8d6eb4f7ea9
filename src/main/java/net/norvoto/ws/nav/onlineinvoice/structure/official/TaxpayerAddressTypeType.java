/*
 * Binds the TaxpayerAddressTypeType XML enumeration to constants that are written and read by
 * their exact names.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TaxpayerAddressTypeType.
 * 
 */
@XmlType(name = "TaxpayerAddressTypeType")
@XmlEnum
public enum TaxpayerAddressTypeType {

    HQ,
    SITE,
    BRANCH;

    public String value() {
        return name();
    }

    /**
     * Matching is case-sensitive, so any other text throws IllegalArgumentException.
     */
    public static TaxpayerAddressTypeType fromValue(String v) {
        return valueOf(v);
    }

}
