package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Java class for the QueryInvoiceDigestRequestType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryInvoiceDigestRequestType", propOrder = {
    "page",
    "invoiceDirection",
    "invoiceQueryParams"
})
@XmlSeeAlso({
    QueryInvoiceDigestRequest.class
})
public class QueryInvoiceDigestRequestType
    extends BasicOnlineInvoiceRequestType
 {

    protected int page;
    @XmlElement(required = true)
    protected InvoiceDirectionType invoiceDirection;
    @XmlElement(required = true)
    protected InvoiceQueryParamsType invoiceQueryParams;

    public int getPage() {
        return page;
    }

    public void setPage(int value) {
        this.page = value;
    }

    public InvoiceDirectionType getInvoiceDirection() {
        return invoiceDirection;
    }

    public void setInvoiceDirection(InvoiceDirectionType value) {
        this.invoiceDirection = value;
    }

    public InvoiceQueryParamsType getInvoiceQueryParams() {
        return invoiceQueryParams;
    }

    public void setInvoiceQueryParams(InvoiceQueryParamsType value) {
        this.invoiceQueryParams = value;
    }

}
