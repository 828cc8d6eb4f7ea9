package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;

/**
 * <p>Java class for LineModificationReferenceType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LineModificationReferenceType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
		"lineNumberReference",
		"lineOperation"
})
public class LineModificationReferenceType {

	// nonNegativeInteger in the schema, but BigInteger accepts negatives, so a negative value is
	// only caught by schema validation.
	@XmlElement(required = true)
	@XmlSchemaType(name = "nonNegativeInteger")
	protected BigInteger lineNumberReference;
	// Required; a null is not rejected here.
	@XmlElement(required = true)
	@XmlSchemaType(name = "string")
	protected LineOperationType lineOperation;

	/**
	 * Gets the value of the lineNumberReference property.
	 *
	 * @return possible object is
	 *         {@link BigInteger }
	 */
	public BigInteger getLineNumberReference() {
		return lineNumberReference;
	}

	/**
	 * Sets the value of the lineNumberReference property.
	 *
	 * @param value allowed object is
	 *              {@link BigInteger }
	 */
	public void setLineNumberReference(BigInteger value) {
		this.lineNumberReference = value;
	}

	/**
	 * Gets the value of the lineOperation property.
	 *
	 * @return possible object is
	 *         {@link LineOperationType }
	 */
	public LineOperationType getLineOperation() {
		return lineOperation;
	}

	/**
	 * Sets the value of the lineOperation property.
	 *
	 * @param value allowed object is
	 *              {@link LineOperationType }
	 */
	public void setLineOperation(LineOperationType value) {
		this.lineOperation = value;
	}

}
