/*
 * Binds the RequestStatusType XML enumeration to Java constants whose XML text is exactly each
 * constant's name.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for RequestStatusType.
 * 
 */
@XmlType(name = "RequestStatusType")
@XmlEnum
public enum RequestStatusType {

    RECEIVED,
    PROCESSING,
    SAVED,
    FINISHED,
    NOTIFIED;

    public String value() {
        return name();
    }

    /**
     * Unknown or differently cased text throws IllegalArgumentException, and null throws
     * NullPointerException.
     */
    public static RequestStatusType fromValue(String v) {
        return valueOf(v);
    }

}
