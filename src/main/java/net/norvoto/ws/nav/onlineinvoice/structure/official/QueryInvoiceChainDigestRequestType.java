package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for QueryInvoiceChainDigestRequestType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryInvoiceChainDigestRequestType", propOrder = {
    "page",
    "invoiceChainQuery"
})
@XmlSeeAlso({
    // Listing the root-element subclass lets a context built from this type also recognise the
    // QueryInvoiceChainDigestRequest element.
    QueryInvoiceChainDigestRequest.class
})
public class QueryInvoiceChainDigestRequestType
    extends BasicOnlineInvoiceRequestType
{

    // As a primitive int this defaults to 0 and is always written out, because JAXB cannot tell an
    // unset int from an explicit zero.
    protected int page;
    // No namespace is given here, so the element takes the package default rather than the data
    // namespace that some other types name explicitly.
    @XmlElement(required = true)
    protected InvoiceChainQueryType invoiceChainQuery;

    /**
     * Gets the value of the page property.
     * 
     */
    public int getPage() {
        return page;
    }

    /**
     * Sets the value of the page property.
     * 
     */
    public void setPage(int value) {
        this.page = value;
    }

    /**
     * Gets the value of the invoiceChainQuery property.
     * 
     * @return
     *     possible object is
     *     {@link InvoiceChainQueryType }
     *     
     */
    public InvoiceChainQueryType getInvoiceChainQuery() {
        return invoiceChainQuery;
    }

    /**
     * Sets the value of the invoiceChainQuery property.
     * 
     * @param value
     *     allowed object is
     *     {@link InvoiceChainQueryType }
     *     
     */
    public void setInvoiceChainQuery(InvoiceChainQueryType value) {
        this.invoiceChainQuery = value;
    }

}
