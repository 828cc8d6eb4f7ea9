/*
 * Response type that adds a required transaction id to the inherited response fields. @XmlSeeAlso
 * registers two response root classes, so a context built from this type also knows them.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TransactionResponseType", propOrder = {
        "transactionId"
})
@XmlSeeAlso({
        ManageInvoiceResponse.class,
        ManageAnnulmentResponse.class
})
public class TransactionResponseType
        extends BasicOnlineInvoiceResponseType {

    @XmlElement(required = true)
    protected String transactionId;

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String value) {
        this.transactionId = value;
    }

}
