package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for InvoiceDirectionType.
 * <p>
 * <p>The following schema fragment specifies the expected content contained
 * within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="InvoiceDirectionType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="INBOUND"/>
 *     &lt;enumeration value="OUTBOUND"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
@XmlType(name = "InvoiceDirectionType")
@XmlEnum
public enum InvoiceDirectionType {

	INBOUND,
	OUTBOUND;

	/**
	 * The XML value and the constant name are identical, so renaming a constant changes the wire
	 * value.
	 */
	public String value() {
		return name();
	}

	/**
	 * Delegates to valueOf, so null throws NullPointerException and any unknown or differently
	 * cased string throws IllegalArgumentException instead of returning null.
	 */
	public static InvoiceDirectionType fromValue(String v) {
		return valueOf(v);
	}

}
