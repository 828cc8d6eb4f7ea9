package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for QueryInvoiceChainDigestResponseType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryInvoiceChainDigestResponseType", propOrder = {
    "invoiceChainDigestResult"
})
@XmlSeeAlso({
    QueryInvoiceChainDigestResponse.class
})
public class QueryInvoiceChainDigestResponseType
    extends BasicOnlineInvoiceResponseType
{

    // The result is marked required but is only checked by schema validation; a response read
    // without validation can still leave it null.
    @XmlElement(required = true)
    protected InvoiceChainDigestResultType invoiceChainDigestResult;

    /**
     * Gets the value of the invoiceChainDigestResult property.
     * 
     * @return
     *     possible object is
     *     {@link InvoiceChainDigestResultType }
     *     
     */
    public InvoiceChainDigestResultType getInvoiceChainDigestResult() {
        return invoiceChainDigestResult;
    }

    /**
     * Sets the value of the invoiceChainDigestResult property.
     * 
     * @param value
     *     allowed object is
     *     {@link InvoiceChainDigestResultType }
     *     
     */
    public void setInvoiceChainDigestResult(InvoiceChainDigestResultType value) {
        this.invoiceChainDigestResult = value;
    }

}
