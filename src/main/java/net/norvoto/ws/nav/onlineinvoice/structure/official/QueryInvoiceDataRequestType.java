package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for QueryInvoiceDataRequestType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryInvoiceDataRequestType", propOrder = {
    "invoiceNumberQuery"
})
@XmlSeeAlso({
    // Both request classes share this content type, so they differ only in the root element name
    // that is written out.
    QueryInvoiceCheckRequest.class,
    QueryInvoiceDataRequest.class
})
public class QueryInvoiceDataRequestType
    extends BasicOnlineInvoiceRequestType
{

    // A change to this query field also changes both QueryInvoiceCheckRequest and
    // QueryInvoiceDataRequest, because they both extend this type.
    @XmlElement(required = true)
    protected InvoiceNumberQueryType invoiceNumberQuery;

    /**
     * Gets the value of the invoiceNumberQuery property.
     * 
     * @return
     *     possible object is
     *     {@link InvoiceNumberQueryType }
     *     
     */
    public InvoiceNumberQueryType getInvoiceNumberQuery() {
        return invoiceNumberQuery;
    }

    /**
     * Sets the value of the invoiceNumberQuery property.
     * 
     * @param value
     *     allowed object is
     *     {@link InvoiceNumberQueryType }
     *     
     */
    public void setInvoiceNumberQuery(InvoiceNumberQueryType value) {
        this.invoiceNumberQuery = value;
    }

}
