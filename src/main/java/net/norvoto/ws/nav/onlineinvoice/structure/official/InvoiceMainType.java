package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for InvoiceMainType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InvoiceMainType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
		"invoice",
		"batchInvoice"
})
public class InvoiceMainType {

	// Both invoice and batchInvoice are optional here, and this class does not stop a caller from
	// setting both or neither.
	protected InvoiceType invoice;
	protected List<BatchInvoiceType> batchInvoice;

	/**
	 * Gets the value of the invoice property.
	 *
	 * @return possible object is
	 *         {@link InvoiceType }
	 */
	public InvoiceType getInvoice() {
		return invoice;
	}

	/**
	 * Sets the value of the invoice property.
	 *
	 * @param value allowed object is
	 *              {@link InvoiceType }
	 */
	public void setInvoice(InvoiceType value) {
		this.invoice = value;
	}

	/**
	 * Gets the value of the batchInvoice property.
	 * <p>
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a {@code set} method for the batchInvoice property.
	 * <p>
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 *    getBatchInvoice().add(newItem);
	 * </pre>
	 *
	 * <p>
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link BatchInvoiceType }
	 */
	public List<BatchInvoiceType> getBatchInvoice() {
		// Lazily created, so reading this property on a single-invoice document still leaves an
		// empty list behind rather than null.
		if (batchInvoice == null) {
			batchInvoice = new ArrayList<BatchInvoiceType>();
		}
		return this.batchInvoice;
	}

}
