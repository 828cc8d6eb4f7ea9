package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for InvoiceOperationListType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InvoiceOperationListType", propOrder = {
		"compressedContent",
		"invoiceOperation"
})
public class InvoiceOperationListType {

	// Primitive boolean, so an unset value marshals as false and is always written.
	protected boolean compressedContent;
	// Required, yet the field starts as null and stays null until the getter runs, so at least one
	// operation should be added before sending.
	@XmlElement(required = true)
	protected List<InvoiceOperationType> invoiceOperation;

	/**
	 * Gets the value of the compressedContent property.
	 */
	public boolean isCompressedContent() {
		return compressedContent;
	}

	/**
	 * Sets the value of the compressedContent property.
	 */
	public void setCompressedContent(boolean value) {
		this.compressedContent = value;
	}

	/**
	 * Gets the value of the invoiceOperation property.
	 * <p>
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a {@code set} method for the invoiceOperation property.
	 * <p>
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 *    getInvoiceOperation().add(newItem);
	 * </pre>
	 *
	 * <p>
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link InvoiceOperationType }
	 */
	public List<InvoiceOperationType> getInvoiceOperation() {
		// Repeated calls return the same list instance, not a copy.
		if (invoiceOperation == null) {
			invoiceOperation = new ArrayList<InvoiceOperationType>();
		}
		return this.invoiceOperation;
	}

}
