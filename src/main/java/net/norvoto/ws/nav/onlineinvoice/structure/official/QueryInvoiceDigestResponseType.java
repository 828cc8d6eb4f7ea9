package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for QueryInvoiceDigestResponseType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryInvoiceDigestResponseType", propOrder = {
    "invoiceDigestResult"
})
@XmlSeeAlso({
    // Registering the subclass lets a context built from this base type resolve the
    // QueryInvoiceDigestResponse element.
    QueryInvoiceDigestResponse.class
})
public class QueryInvoiceDigestResponseType
    extends BasicOnlineInvoiceResponseType
{

    // Required in the schema, but null is possible after unmarshalling unless validation is
    // enabled.
    @XmlElement(required = true)
    protected InvoiceDigestResultType invoiceDigestResult;

    /**
     * Gets the value of the invoiceDigestResult property.
     * 
     * @return
     *     possible object is
     *     {@link InvoiceDigestResultType }
     *     
     */
    public InvoiceDigestResultType getInvoiceDigestResult() {
        return invoiceDigestResult;
    }

    /**
     * Sets the value of the invoiceDigestResult property.
     * 
     * @param value
     *     allowed object is
     *     {@link InvoiceDigestResultType }
     *     
     */
    public void setInvoiceDigestResult(InvoiceDigestResultType value) {
        this.invoiceDigestResult = value;
    }

}
