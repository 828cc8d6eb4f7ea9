package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for InvoiceDetailType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InvoiceDetailType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
		"invoiceCategory",
		"invoiceDeliveryDate",
		"invoiceDeliveryPeriodStart",
		"invoiceDeliveryPeriodEnd",
		"invoiceAccountingDeliveryDate",
		"periodicalSettlement",
		"smallBusinessIndicator",
		"currencyCode",
		"exchangeRate",
		"utilitySettlementIndicator",
		"selfBillingIndicator",
		"paymentMethod",
		"paymentDate",
		"cashAccountingIndicator",
		"invoiceAppearance",
		"conventionalInvoiceInfo",
		"additionalInvoiceData"
})
public class InvoiceDetailType {

	// Marked required, so the schema expects an element here, but JAXB does not reject a null when
	// marshalling; the caller must set it before the document is sent.
	@XmlElement(required = true)
	@XmlSchemaType(name = "string")
	protected InvoiceCategoryType invoiceCategory;
	// Declared as xs:date, so only the date part is written; any time or timezone fields set on
	// the calendar are not meant to carry meaning here.
	@XmlElement(required = true)
	@XmlSchemaType(name = "date")
	protected XMLGregorianCalendar invoiceDeliveryDate;
	// The period start and end are both optional and independent in this class; nothing here
	// checks that the end is not before the start.
	@XmlSchemaType(name = "date")
	protected XMLGregorianCalendar invoiceDeliveryPeriodStart;
	@XmlSchemaType(name = "date")
	protected XMLGregorianCalendar invoiceDeliveryPeriodEnd;
	@XmlSchemaType(name = "date")
	protected XMLGregorianCalendar invoiceAccountingDeliveryDate;
	// Boxed Boolean rather than boolean, so null means the element is omitted from the XML, which
	// differs from an explicit false.
	protected Boolean periodicalSettlement;
	protected Boolean smallBusinessIndicator;
	// Required string with no format check in this class; whatever value is set is written as is.
	@XmlElement(required = true)
	protected String currencyCode;
	// Required even when the invoice is in the home currency, so a rate must always be supplied;
	// BigDecimal keeps the scale exactly as given.
	@XmlElement(required = true)
	protected BigDecimal exchangeRate;
	protected Boolean utilitySettlementIndicator;
	protected Boolean selfBillingIndicator;
	// Optional enum; a null leaves the element out, and its schema type is plain string.
	@XmlSchemaType(name = "string")
	protected PaymentMethodType paymentMethod;
	@XmlSchemaType(name = "date")
	protected XMLGregorianCalendar paymentDate;
	// Like the other indicators, null omits the element, whereas false writes it explicitly.
	protected Boolean cashAccountingIndicator;
	// Required enum; the same caveat applies as for invoiceCategory, since a null is not caught
	// before marshalling.
	@XmlElement(required = true)
	@XmlSchemaType(name = "string")
	protected InvoiceAppearanceType invoiceAppearance;
	protected ConventionalInvoiceInfoType conventionalInvoiceInfo;
	// Left null until first read, so an untouched instance writes no additionalInvoiceData
	// elements at all.
	protected List<AdditionalDataType> additionalInvoiceData;

	/**
	 * Gets the value of the invoiceCategory property.
	 *
	 * @return possible object is
	 *         {@link InvoiceCategoryType }
	 */
	public InvoiceCategoryType getInvoiceCategory() {
		return invoiceCategory;
	}

	/**
	 * Sets the value of the invoiceCategory property.
	 *
	 * @param value allowed object is
	 *              {@link InvoiceCategoryType }
	 */
	public void setInvoiceCategory(InvoiceCategoryType value) {
		this.invoiceCategory = value;
	}

	/**
	 * Gets the value of the invoiceDeliveryDate property.
	 *
	 * @return possible object is
	 *         {@link XMLGregorianCalendar }
	 */
	public XMLGregorianCalendar getInvoiceDeliveryDate() {
		return invoiceDeliveryDate;
	}

	/**
	 * Sets the value of the invoiceDeliveryDate property.
	 *
	 * @param value allowed object is
	 *              {@link XMLGregorianCalendar }
	 */
	public void setInvoiceDeliveryDate(XMLGregorianCalendar value) {
		this.invoiceDeliveryDate = value;
	}

	/**
	 * Gets the value of the invoiceDeliveryPeriodStart property.
	 *
	 * @return possible object is
	 *         {@link XMLGregorianCalendar }
	 */
	public XMLGregorianCalendar getInvoiceDeliveryPeriodStart() {
		return invoiceDeliveryPeriodStart;
	}

	/**
	 * Sets the value of the invoiceDeliveryPeriodStart property.
	 *
	 * @param value allowed object is
	 *              {@link XMLGregorianCalendar }
	 */
	public void setInvoiceDeliveryPeriodStart(XMLGregorianCalendar value) {
		this.invoiceDeliveryPeriodStart = value;
	}

	/**
	 * Gets the value of the invoiceDeliveryPeriodEnd property.
	 *
	 * @return possible object is
	 *         {@link XMLGregorianCalendar }
	 */
	public XMLGregorianCalendar getInvoiceDeliveryPeriodEnd() {
		return invoiceDeliveryPeriodEnd;
	}

	/**
	 * Sets the value of the invoiceDeliveryPeriodEnd property.
	 *
	 * @param value allowed object is
	 *              {@link XMLGregorianCalendar }
	 */
	public void setInvoiceDeliveryPeriodEnd(XMLGregorianCalendar value) {
		this.invoiceDeliveryPeriodEnd = value;
	}

	/**
	 * Gets the value of the invoiceAccountingDeliveryDate property.
	 *
	 * @return possible object is
	 *         {@link XMLGregorianCalendar }
	 */
	public XMLGregorianCalendar getInvoiceAccountingDeliveryDate() {
		return invoiceAccountingDeliveryDate;
	}

	/**
	 * Sets the value of the invoiceAccountingDeliveryDate property.
	 *
	 * @param value allowed object is
	 *              {@link XMLGregorianCalendar }
	 */
	public void setInvoiceAccountingDeliveryDate(XMLGregorianCalendar value) {
		this.invoiceAccountingDeliveryDate = value;
	}

	/**
	 * Gets the value of the periodicalSettlement property.
	 *
	 * @return possible object is
	 *         {@link Boolean }
	 */
	public Boolean isPeriodicalSettlement() {
		return periodicalSettlement;
	}

	/**
	 * Sets the value of the periodicalSettlement property.
	 *
	 * @param value allowed object is
	 *              {@link Boolean }
	 */
	public void setPeriodicalSettlement(Boolean value) {
		this.periodicalSettlement = value;
	}

	/**
	 * Gets the value of the smallBusinessIndicator property.
	 *
	 * @return possible object is
	 *         {@link Boolean }
	 */
	public Boolean isSmallBusinessIndicator() {
		return smallBusinessIndicator;
	}

	/**
	 * Sets the value of the smallBusinessIndicator property.
	 *
	 * @param value allowed object is
	 *              {@link Boolean }
	 */
	public void setSmallBusinessIndicator(Boolean value) {
		this.smallBusinessIndicator = value;
	}

	/**
	 * Gets the value of the currencyCode property.
	 *
	 * @return possible object is
	 *         {@link String }
	 */
	public String getCurrencyCode() {
		return currencyCode;
	}

	/**
	 * Sets the value of the currencyCode property.
	 *
	 * @param value allowed object is
	 *              {@link String }
	 */
	public void setCurrencyCode(String value) {
		this.currencyCode = value;
	}

	/**
	 * Gets the value of the exchangeRate property.
	 *
	 * @return possible object is
	 *         {@link BigDecimal }
	 */
	public BigDecimal getExchangeRate() {
		return exchangeRate;
	}

	/**
	 * Sets the value of the exchangeRate property.
	 *
	 * @param value allowed object is
	 *              {@link BigDecimal }
	 */
	public void setExchangeRate(BigDecimal value) {
		this.exchangeRate = value;
	}

	/**
	 * Gets the value of the utilitySettlementIndicator property.
	 *
	 * @return possible object is
	 *         {@link Boolean }
	 */
	public Boolean isUtilitySettlementIndicator() {
		return utilitySettlementIndicator;
	}

	/**
	 * Sets the value of the utilitySettlementIndicator property.
	 *
	 * @param value allowed object is
	 *              {@link Boolean }
	 */
	public void setUtilitySettlementIndicator(Boolean value) {
		this.utilitySettlementIndicator = value;
	}

	/**
	 * Gets the value of the selfBillingIndicator property.
	 *
	 * @return possible object is
	 *         {@link Boolean }
	 */
	public Boolean isSelfBillingIndicator() {
		return selfBillingIndicator;
	}

	/**
	 * Sets the value of the selfBillingIndicator property.
	 *
	 * @param value allowed object is
	 *              {@link Boolean }
	 */
	public void setSelfBillingIndicator(Boolean value) {
		this.selfBillingIndicator = value;
	}

	/**
	 * Gets the value of the paymentMethod property.
	 *
	 * @return possible object is
	 *         {@link PaymentMethodType }
	 */
	public PaymentMethodType getPaymentMethod() {
		return paymentMethod;
	}

	/**
	 * Sets the value of the paymentMethod property.
	 *
	 * @param value allowed object is
	 *              {@link PaymentMethodType }
	 */
	public void setPaymentMethod(PaymentMethodType value) {
		this.paymentMethod = value;
	}

	/**
	 * Gets the value of the paymentDate property.
	 *
	 * @return possible object is
	 *         {@link XMLGregorianCalendar }
	 */
	public XMLGregorianCalendar getPaymentDate() {
		return paymentDate;
	}

	/**
	 * Sets the value of the paymentDate property.
	 *
	 * @param value allowed object is
	 *              {@link XMLGregorianCalendar }
	 */
	public void setPaymentDate(XMLGregorianCalendar value) {
		this.paymentDate = value;
	}

	/**
	 * Gets the value of the cashAccountingIndicator property.
	 *
	 * @return possible object is
	 *         {@link Boolean }
	 */
	public Boolean isCashAccountingIndicator() {
		return cashAccountingIndicator;
	}

	/**
	 * Sets the value of the cashAccountingIndicator property.
	 *
	 * @param value allowed object is
	 *              {@link Boolean }
	 */
	public void setCashAccountingIndicator(Boolean value) {
		this.cashAccountingIndicator = value;
	}

	/**
	 * Gets the value of the invoiceAppearance property.
	 *
	 * @return possible object is
	 *         {@link InvoiceAppearanceType }
	 */
	public InvoiceAppearanceType getInvoiceAppearance() {
		return invoiceAppearance;
	}

	/**
	 * Sets the value of the invoiceAppearance property.
	 *
	 * @param value allowed object is
	 *              {@link InvoiceAppearanceType }
	 */
	public void setInvoiceAppearance(InvoiceAppearanceType value) {
		this.invoiceAppearance = value;
	}

	/**
	 * Gets the value of the conventionalInvoiceInfo property.
	 *
	 * @return possible object is
	 *         {@link ConventionalInvoiceInfoType }
	 */
	public ConventionalInvoiceInfoType getConventionalInvoiceInfo() {
		return conventionalInvoiceInfo;
	}

	/**
	 * Sets the value of the conventionalInvoiceInfo property.
	 *
	 * @param value allowed object is
	 *              {@link ConventionalInvoiceInfoType }
	 */
	public void setConventionalInvoiceInfo(ConventionalInvoiceInfoType value) {
		this.conventionalInvoiceInfo = value;
	}

	/**
	 * Gets the value of the additionalInvoiceData property.
	 * <p>
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a {@code set} method for the additionalInvoiceData property.
	 * <p>
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 *    getAdditionalInvoiceData().add(newItem);
	 * </pre>
	 *
	 * <p>
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link AdditionalDataType }
	 */
	public List<AdditionalDataType> getAdditionalInvoiceData() {
		// Creating the list on first access lets JAXB and callers add to it directly; after any
		// call the field is never null again, but the list may be empty.
		if (additionalInvoiceData == null) {
			additionalInvoiceData = new ArrayList<>();
		}
		return this.additionalInvoiceData;
	}

}
