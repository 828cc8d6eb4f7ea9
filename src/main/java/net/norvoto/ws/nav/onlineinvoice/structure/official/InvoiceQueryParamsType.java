package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for InvoiceQueryParamsType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InvoiceQueryParamsType", propOrder = {
		"mandatoryQueryParams",
		"additionalQueryParams",
		"relationalQueryParams",
		"transactionQueryParams"
})
public class InvoiceQueryParamsType {

	// The only required part of the query; the other three parameter groups may stay null and are
	// then omitted from the XML.
	@XmlElement(required = true)
	protected MandatoryQueryParamsType mandatoryQueryParams;
	// Optional; a null value leaves the element out of the request entirely.
	protected AdditionalQueryParamsType additionalQueryParams;
	// Optional like additionalQueryParams; setting it to null drops it from the marshalled XML.
	protected RelationalQueryParamsType relationalQueryParams;
	// Optional; all three optional groups are independent of one another, and this class enforces
	// no combination between them.
	protected TransactionQueryParamsType transactionQueryParams;

	/**
	 * Gets the value of the mandatoryQueryParams property.
	 *
	 * @return possible object is
	 *         {@link MandatoryQueryParamsType }
	 */
	public MandatoryQueryParamsType getMandatoryQueryParams() {
		return mandatoryQueryParams;
	}

	/**
	 * Sets the value of the mandatoryQueryParams property.
	 *
	 * @param value allowed object is
	 *              {@link MandatoryQueryParamsType }
	 */
	public void setMandatoryQueryParams(MandatoryQueryParamsType value) {
		this.mandatoryQueryParams = value;
	}

	/**
	 * Gets the value of the additionalQueryParams property.
	 *
	 * @return possible object is
	 *         {@link AdditionalQueryParamsType }
	 */
	public AdditionalQueryParamsType getAdditionalQueryParams() {
		return additionalQueryParams;
	}

	/**
	 * Sets the value of the additionalQueryParams property.
	 *
	 * @param value allowed object is
	 *              {@link AdditionalQueryParamsType }
	 */
	public void setAdditionalQueryParams(AdditionalQueryParamsType value) {
		this.additionalQueryParams = value;
	}

	/**
	 * Gets the value of the relationalQueryParams property.
	 *
	 * @return possible object is
	 *         {@link RelationalQueryParamsType }
	 */
	public RelationalQueryParamsType getRelationalQueryParams() {
		return relationalQueryParams;
	}

	/**
	 * Sets the value of the relationalQueryParams property.
	 *
	 * @param value allowed object is
	 *              {@link RelationalQueryParamsType }
	 */
	public void setRelationalQueryParams(RelationalQueryParamsType value) {
		this.relationalQueryParams = value;
	}

	/**
	 * Gets the value of the transactionQueryParams property.
	 *
	 * @return possible object is
	 *         {@link TransactionQueryParamsType }
	 */
	public TransactionQueryParamsType getTransactionQueryParams() {
		return transactionQueryParams;
	}

	/**
	 * Sets the value of the transactionQueryParams property.
	 *
	 * @param value allowed object is
	 *              {@link TransactionQueryParamsType }
	 */
	public void setTransactionQueryParams(TransactionQueryParamsType value) {
		this.transactionQueryParams = value;
	}

}
