package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for LineOperationType.
 * <p>
 * <p>The following schema fragment specifies the expected content contained
 * within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="LineOperationType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="CREATE"/>
 *     &lt;enumeration value="MODIFY"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
@XmlType(name = "LineOperationType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data")
@XmlEnum
public enum LineOperationType {

	CREATE,
	MODIFY;

	/**
	 * The wire value is the constant name, so renaming a constant changes the XML.
	 */
	public String value() {
		return name();
	}

	/**
	 * valueOf is case sensitive and throws on null or on unknown input rather than returning null.
	 */
	public static LineOperationType fromValue(String v) {
		return valueOf(v);
	}

}
