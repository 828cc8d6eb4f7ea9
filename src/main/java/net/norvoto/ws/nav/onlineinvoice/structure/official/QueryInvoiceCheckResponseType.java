package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for QueryInvoiceCheckResponseType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryInvoiceCheckResponseType", propOrder = {
    "invoiceCheckResult"
})
@XmlSeeAlso({
    // Registering the subclass lets a context built from this base type unmarshal the
    // QueryInvoiceCheckResponse root element.
    QueryInvoiceCheckResponse.class
})
public class QueryInvoiceCheckResponseType
    extends BasicOnlineInvoiceResponseType
{

    // As a primitive boolean, an element missing from the response reads back as false, just like
    // an explicit false.
    protected boolean invoiceCheckResult;

    /**
     * Gets the value of the invoiceCheckResult property.
     * 
     */
    public boolean isInvoiceCheckResult() {
        return invoiceCheckResult;
    }

    /**
     * Sets the value of the invoiceCheckResult property.
     * 
     */
    public void setInvoiceCheckResult(boolean value) {
        this.invoiceCheckResult = value;
    }

}
