package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for InvoiceReferenceDataType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InvoiceReferenceDataType", propOrder = {
		"originalInvoiceNumber",
		"modifyWithoutMaster",
		"modificationTimestamp",
		"modificationIndex"
})
public class InvoiceReferenceDataType {

	// Required; as with the other required fields, a null is not rejected by this class.
	@XmlElement(required = true)
	protected String originalInvoiceNumber;
	// Primitive boolean, so it is always written and defaults to false when never set.
	protected boolean modifyWithoutMaster;
	// Optional dateTime; unlike the xs:date fields elsewhere, the time part is significant here.
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar modificationTimestamp;
	// Boxed Integer, so null omits the element, and no range is enforced on the value.
	protected Integer modificationIndex;

	/**
	 * Gets the value of the originalInvoiceNumber property.
	 *
	 * @return possible object is
	 *         {@link String }
	 */
	public String getOriginalInvoiceNumber() {
		return originalInvoiceNumber;
	}

	/**
	 * Sets the value of the originalInvoiceNumber property.
	 *
	 * @param value allowed object is
	 *              {@link String }
	 */
	public void setOriginalInvoiceNumber(String value) {
		this.originalInvoiceNumber = value;
	}

	/**
	 * Gets the value of the modifyWithoutMaster property.
	 */
	public boolean isModifyWithoutMaster() {
		return modifyWithoutMaster;
	}

	/**
	 * Sets the value of the modifyWithoutMaster property.
	 */
	public void setModifyWithoutMaster(boolean value) {
		this.modifyWithoutMaster = value;
	}

	/**
	 * Gets the value of the modificationTimestamp property.
	 *
	 * @return possible object is
	 *         {@link XMLGregorianCalendar }
	 */
	public XMLGregorianCalendar getModificationTimestamp() {
		return modificationTimestamp;
	}

	/**
	 * Sets the value of the modificationTimestamp property.
	 *
	 * @param value allowed object is
	 *              {@link XMLGregorianCalendar }
	 */
	public void setModificationTimestamp(XMLGregorianCalendar value) {
		this.modificationTimestamp = value;
	}

	/**
	 * Gets the value of the modificationIndex property.
	 *
	 * @return possible object is
	 *         {@link Integer }
	 */
	public Integer getModificationIndex() {
		return modificationIndex;
	}

	/**
	 * Sets the value of the modificationIndex property.
	 *
	 * @param value allowed object is
	 *              {@link Integer }
	 */
	public void setModificationIndex(Integer value) {
		this.modificationIndex = value;
	}

}
