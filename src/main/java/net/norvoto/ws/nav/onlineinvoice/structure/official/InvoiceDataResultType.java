package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for InvoiceDataResultType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InvoiceDataResultType", propOrder = {
    "invoiceData",
    "auditData",
    "compressedContentIndicator",
    "electronicInvoiceHash"
})
public class InvoiceDataResultType {

    // Mapped to xs:base64Binary by default. The array reference is stored and returned as is, so
    // changes by either side are shared.
    @XmlElement(required = true)
    protected byte[] invoiceData;
    @XmlElement(required = true)
    protected AuditDataType auditData;
    // Primitive boolean, so a missing element reads as false. When true, invoiceData holds
    // compressed content rather than plain XML.
    protected boolean compressedContentIndicator;
    // Optional. Null omits the element on marshalling.
    protected CryptoType electronicInvoiceHash;

    /**
     * Gets the value of the invoiceData property.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getInvoiceData() {
        return invoiceData;
    }

    /**
     * Sets the value of the invoiceData property.
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setInvoiceData(byte[] value) {
        // No copy is made; the caller's array becomes this object's content.
        this.invoiceData = value;
    }

    /**
     * Gets the value of the auditData property.
     * 
     * @return
     *     possible object is
     *     {@link AuditDataType }
     *     
     */
    public AuditDataType getAuditData() {
        return auditData;
    }

    /**
     * Sets the value of the auditData property.
     * 
     * @param value
     *     allowed object is
     *     {@link AuditDataType }
     *     
     */
    public void setAuditData(AuditDataType value) {
        this.auditData = value;
    }

    /**
     * Gets the value of the compressedContentIndicator property.
     * 
     */
    public boolean isCompressedContentIndicator() {
        return compressedContentIndicator;
    }

    /**
     * Sets the value of the compressedContentIndicator property.
     * 
     */
    public void setCompressedContentIndicator(boolean value) {
        this.compressedContentIndicator = value;
    }

    /**
     * Gets the value of the electronicInvoiceHash property.
     * 
     * @return
     *     possible object is
     *     {@link CryptoType }
     *     
     */
    public CryptoType getElectronicInvoiceHash() {
        return electronicInvoiceHash;
    }

    /**
     * Sets the value of the electronicInvoiceHash property.
     * 
     * @param value
     *     allowed object is
     *     {@link CryptoType }
     *     
     */
    public void setElectronicInvoiceHash(CryptoType value) {
        this.electronicInvoiceHash = value;
    }

}
