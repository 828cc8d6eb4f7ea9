package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for InvoiceType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InvoiceType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
		"invoiceReference",
		"invoiceHead",
		"invoiceLines",
		"productFeeSummary",
		"invoiceSummary"
})
public class InvoiceType {

	// Optional; a null means the element is left out of the invoice.
	protected InvoiceReferenceType invoiceReference;
	// Both invoiceHead and invoiceSummary are required, while lines, references and fee summaries
	// are optional.
	@XmlElement(required = true)
	protected InvoiceHeadType invoiceHead;
	// Typed as LinesType, not InvoiceLinesType; the two are different classes.
	protected LinesType invoiceLines;
	// Lazily created in its getter, so it has no setter and is never null after first access.
	protected List<ProductFeeSummaryType> productFeeSummary;
	// Required; a null is written as a missing element and is not caught until schema validation.
	@XmlElement(required = true)
	protected SummaryType invoiceSummary;

	/**
	 * Gets the value of the invoiceReference property.
	 *
	 * @return possible object is
	 *         {@link InvoiceReferenceType }
	 */
	public InvoiceReferenceType getInvoiceReference() {
		return invoiceReference;
	}

	/**
	 * Sets the value of the invoiceReference property.
	 *
	 * @param value allowed object is
	 *              {@link InvoiceReferenceType }
	 */
	public void setInvoiceReference(InvoiceReferenceType value) {
		this.invoiceReference = value;
	}

	/**
	 * Gets the value of the invoiceHead property.
	 *
	 * @return possible object is
	 *         {@link InvoiceHeadType }
	 */
	public InvoiceHeadType getInvoiceHead() {
		return invoiceHead;
	}

	/**
	 * Sets the value of the invoiceHead property.
	 *
	 * @param value allowed object is
	 *              {@link InvoiceHeadType }
	 */
	public void setInvoiceHead(InvoiceHeadType value) {
		this.invoiceHead = value;
	}

	/**
	 * Gets the value of the invoiceLines property.
	 *
	 * @return possible object is
	 *         {@link LinesType }
	 */
	public LinesType getInvoiceLines() {
		return invoiceLines;
	}

	/**
	 * Sets the value of the invoiceLines property.
	 *
	 * @param value allowed object is
	 *              {@link LinesType }
	 */
	public void setInvoiceLines(LinesType value) {
		this.invoiceLines = value;
	}

	/**
	 * Gets the value of the productFeeSummary property.
	 * <p>
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a {@code set} method for the productFeeSummary property.
	 * <p>
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 *    getProductFeeSummary().add(newItem);
	 * </pre>
	 *
	 * <p>
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link ProductFeeSummaryType }
	 */
	public List<ProductFeeSummaryType> getProductFeeSummary() {
		// Mutations of the returned list go straight into the marshalled invoice.
		if (productFeeSummary == null) {
			productFeeSummary = new ArrayList<ProductFeeSummaryType>();
		}
		return this.productFeeSummary;
	}

	/**
	 * Gets the value of the invoiceSummary property.
	 *
	 * @return possible object is
	 *         {@link SummaryType }
	 */
	public SummaryType getInvoiceSummary() {
		return invoiceSummary;
	}

	/**
	 * Sets the value of the invoiceSummary property.
	 *
	 * @param value allowed object is
	 *              {@link SummaryType }
	 */
	public void setInvoiceSummary(SummaryType value) {
		this.invoiceSummary = value;
	}

}
