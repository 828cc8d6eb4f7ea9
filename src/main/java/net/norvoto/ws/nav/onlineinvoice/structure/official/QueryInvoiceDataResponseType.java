package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for QueryInvoiceDataResponseType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryInvoiceDataResponseType", propOrder = {
    "invoiceDataResult"
})
@XmlSeeAlso({
    // Registering the subclass lets a context built from this base type marshal and unmarshal the
    // QueryInvoiceDataResponse root element.
    QueryInvoiceDataResponse.class
})
public class QueryInvoiceDataResponseType
    extends BasicOnlineInvoiceResponseType
{

    // This field has no required flag, so null is a valid state that the caller must handle when
    // no data is returned.
    protected InvoiceDataResultType invoiceDataResult;

    /**
     * Gets the value of the invoiceDataResult property.
     * 
     * @return
     *     possible object is
     *     {@link InvoiceDataResultType }
     *     
     */
    public InvoiceDataResultType getInvoiceDataResult() {
        return invoiceDataResult;
    }

    /**
     * Sets the value of the invoiceDataResult property.
     * 
     * @param value
     *     allowed object is
     *     {@link InvoiceDataResultType }
     *     
     */
    public void setInvoiceDataResult(InvoiceDataResultType value) {
        this.invoiceDataResult = value;
    }

}
