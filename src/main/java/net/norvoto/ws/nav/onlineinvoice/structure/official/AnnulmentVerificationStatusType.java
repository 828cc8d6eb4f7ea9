package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Enumeration of the AnnulmentVerificationStatusType simple type.
 */
@XmlType(name = "AnnulmentVerificationStatusType")
@XmlEnum
public enum AnnulmentVerificationStatusType {

    NOT_VERIFIABLE,
    VERIFICATION_PENDING,
    VERIFICATION_DONE,
    VERIFICATION_REJECTED;

    public String value() {
        return name();
    }

    public static AnnulmentVerificationStatusType fromValue(String v) {
        return valueOf(v);
    }

}
