package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for QueryOperatorType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>{@code
 * <simpleType name="QueryOperatorType">
 *   <restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     <enumeration value="EQ"/>
 *     <enumeration value="GT"/>
 *     <enumeration value="GTE"/>
 *     <enumeration value="LT"/>
 *     <enumeration value="LTE"/>
 *   </restriction>
 * </simpleType>
 * }</pre>
 * 
 */
@XmlType(name = "QueryOperatorType")
@XmlEnum
public enum QueryOperatorType {

    EQ,
    GT,
    GTE,
    LT,
    LTE;

    /**
     * The XML form is the constant name, so renaming a constant changes the value on the wire.
     */
    public String value() {
        return name();
    }

    /**
     * valueOf matches exact constant names only, so lowercase text or a null argument throws
     * instead of returning null.
     */
    public static QueryOperatorType fromValue(String v) {
        return valueOf(v);
    }

}
