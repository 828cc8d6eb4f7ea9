package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Java class for the InvoiceChainElementType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InvoiceChainElementType", propOrder = {
    "invoiceChainDigest",
    "invoiceLines",
    "invoiceReferenceData"
})
public class InvoiceChainElementType {

    @XmlElement(required = true)
    protected InvoiceChainDigestType invoiceChainDigest;
    protected InvoiceLinesType invoiceLines;
    protected InvoiceReferenceDataType invoiceReferenceData;

    public InvoiceChainDigestType getInvoiceChainDigest() {
        return invoiceChainDigest;
    }

    public void setInvoiceChainDigest(InvoiceChainDigestType value) {
        this.invoiceChainDigest = value;
    }

    public InvoiceLinesType getInvoiceLines() {
        return invoiceLines;
    }

    public void setInvoiceLines(InvoiceLinesType value) {
        this.invoiceLines = value;
    }

    public InvoiceReferenceDataType getInvoiceReferenceData() {
        return invoiceReferenceData;
    }

    public void setInvoiceReferenceData(InvoiceReferenceDataType value) {
        this.invoiceReferenceData = value;
    }

}
