package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for InvoiceLinesType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InvoiceLinesType", propOrder = {
		"maxLineNumber",
		"newCreatedLines"
})
public class InvoiceLinesType {

	// The schema allows zero or more, but BigInteger itself accepts negatives, so only schema
	// validation catches a negative value here.
	@XmlElement(required = true)
	@XmlSchemaType(name = "nonNegativeInteger")
	protected BigInteger maxLineNumber;
	// Lazily created list; when the getter is never called, no newCreatedLines elements are
	// written.
	protected List<NewCreatedLinesType> newCreatedLines;

	/**
	 * Gets the value of the maxLineNumber property.
	 *
	 * @return possible object is
	 *         {@link BigInteger }
	 */
	public BigInteger getMaxLineNumber() {
		return maxLineNumber;
	}

	/**
	 * Sets the value of the maxLineNumber property.
	 *
	 * @param value allowed object is
	 *              {@link BigInteger }
	 */
	public void setMaxLineNumber(BigInteger value) {
		this.maxLineNumber = value;
	}

	/**
	 * Gets the value of the newCreatedLines property.
	 * <p>
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a {@code set} method for the newCreatedLines property.
	 * <p>
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 *    getNewCreatedLines().add(newItem);
	 * </pre>
	 *
	 * <p>
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link NewCreatedLinesType }
	 */
	public List<NewCreatedLinesType> getNewCreatedLines() {
		// The returned list is the field itself, so adding to it changes what is marshalled.
		if (newCreatedLines == null) {
			newCreatedLines = new ArrayList<NewCreatedLinesType>();
		}
		return this.newCreatedLines;
	}

}
