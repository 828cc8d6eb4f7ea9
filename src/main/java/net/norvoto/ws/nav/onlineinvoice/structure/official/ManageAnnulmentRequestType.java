/*
 * Extends the basic request type with an exchange token and a list of annulment operations. JAXB
 * writes the inherited elements first, then these two in propOrder order.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ManageAnnulmentRequestType", propOrder = {
    "exchangeToken",
    "annulmentOperations"
})
@XmlSeeAlso({
    ManageAnnulmentRequest.class
})
public class ManageAnnulmentRequestType
    extends BasicOnlineInvoiceRequestType {

    // Both fields are marked required in the mapping, yet nothing here checks them; a null value
    // simply produces no element.
    @XmlElement(required = true)
    protected String exchangeToken;
    @XmlElement(required = true)
    protected AnnulmentOperationListType annulmentOperations;

    public String getExchangeToken() {
        return exchangeToken;
    }

    public void setExchangeToken(String value) {
        this.exchangeToken = value;
    }

    public AnnulmentOperationListType getAnnulmentOperations() {
        return annulmentOperations;
    }

    public void setAnnulmentOperations(AnnulmentOperationListType value) {
        this.annulmentOperations = value;
    }

}
