/*
 * Extends the basic request type with an exchange token and a list of invoice operations. JAXB
 * writes inherited elements first, then these two in propOrder order.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ManageInvoiceRequestType", propOrder = {
    "exchangeToken",
    "invoiceOperations"
})
@XmlSeeAlso({
    // Registering the root-element subclass here lets a JAXB context built from this type also
    // handle ManageInvoiceRequest.
    ManageInvoiceRequest.class
})
public class ManageInvoiceRequestType
    extends BasicOnlineInvoiceRequestType {

    // Required in the mapping only; the setters accept null, and a null field is omitted when
    // marshalling.
    @XmlElement(required = true)
    protected String exchangeToken;
    @XmlElement(required = true)
    protected InvoiceOperationListType invoiceOperations;

    public String getExchangeToken() {
        return exchangeToken;
    }

    public void setExchangeToken(String value) {
        this.exchangeToken = value;
    }

    public InvoiceOperationListType getInvoiceOperations() {
        return invoiceOperations;
    }

    public void setInvoiceOperations(InvoiceOperationListType value) {
        this.invoiceOperations = value;
    }

}
