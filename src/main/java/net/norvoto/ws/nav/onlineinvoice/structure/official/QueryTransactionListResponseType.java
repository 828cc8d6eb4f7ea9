package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for QueryTransactionListResponseType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryTransactionListResponseType", propOrder = {
    "transactionListResult"
})
@XmlSeeAlso({
    // Listing the root subclass lets the JAXB context know the concrete root element class when it
    // is built from this type alone.
    QueryTransactionListResponse.class
})
public class QueryTransactionListResponseType
    extends BasicOnlineInvoiceResponseType
{

    // Marked required in the schema, but JAXB does not enforce it on unmarshal, so a response
    // lacking this element leaves the field null.
    @XmlElement(required = true)
    protected TransactionListResultType transactionListResult;

    /**
     * Gets the value of the transactionListResult property.
     * 
     * @return
     *     possible object is
     *     {@link TransactionListResultType }
     *     
     */
    public TransactionListResultType getTransactionListResult() {
        return transactionListResult;
    }

    /**
     * Sets the value of the transactionListResult property.
     * 
     * @param value
     *     allowed object is
     *     {@link TransactionListResultType }
     *     
     */
    public void setTransactionListResult(TransactionListResultType value) {
        this.transactionListResult = value;
    }

}
