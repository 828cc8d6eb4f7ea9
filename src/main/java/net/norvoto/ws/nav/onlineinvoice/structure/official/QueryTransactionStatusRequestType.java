package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for QueryTransactionStatusRequestType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryTransactionStatusRequestType", propOrder = {
    "transactionId",
    "returnOriginalRequest"
})
@XmlSeeAlso({
    // Listing the root subclass here lets a JAXB context built from this type also know the root
    // element class.
    QueryTransactionStatusRequest.class
})
public class QueryTransactionStatusRequestType
    extends BasicOnlineInvoiceRequestType
{

    // Required by the schema; nothing here checks for null, so a request sent without it is
    // rejected only by schema validation or the server.
    @XmlElement(required = true)
    protected String transactionId;
    // Optional element; null means it is left out of the XML entirely, which differs from an
    // explicit false.
    protected Boolean returnOriginalRequest;

    /**
     * Gets the value of the transactionId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTransactionId() {
        return transactionId;
    }

    /**
     * Sets the value of the transactionId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTransactionId(String value) {
        this.transactionId = value;
    }

    /**
     * Gets the value of the returnOriginalRequest property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isReturnOriginalRequest() {
        return returnOriginalRequest;
    }

    /**
     * Sets the value of the returnOriginalRequest property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setReturnOriginalRequest(Boolean value) {
        this.returnOriginalRequest = value;
    }

}
