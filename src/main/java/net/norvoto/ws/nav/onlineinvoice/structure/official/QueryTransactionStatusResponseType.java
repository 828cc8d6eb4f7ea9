package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for QueryTransactionStatusResponseType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryTransactionStatusResponseType", propOrder = {
    "processingResults"
})
@XmlSeeAlso({
    // Listing the root subclass lets a JAXB context built from this type also know the root
    // element class.
    QueryTransactionStatusResponse.class
})
public class QueryTransactionStatusResponseType
    extends BasicOnlineInvoiceResponseType
{

    // Optional element, so the getter may return null even after a successful unmarshal; callers
    // must check before reading results.
    protected ProcessingResultListType processingResults;

    /**
     * Gets the value of the processingResults property.
     * 
     * @return
     *     possible object is
     *     {@link ProcessingResultListType }
     *     
     */
    public ProcessingResultListType getProcessingResults() {
        return processingResults;
    }

    /**
     * Sets the value of the processingResults property.
     * 
     * @param value
     *     allowed object is
     *     {@link ProcessingResultListType }
     *     
     */
    public void setProcessingResults(ProcessingResultListType value) {
        this.processingResults = value;
    }

}
