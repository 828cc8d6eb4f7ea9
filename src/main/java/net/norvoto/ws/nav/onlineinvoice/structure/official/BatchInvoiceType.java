/*
 * Pairs one invoice with its position in a batch, batchIndex first and invoice second in the XML.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BatchInvoiceType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
    "batchIndex",
    "invoice"
})
public class BatchInvoiceType {

    // As a primitive int it defaults to 0 when never set and is always written out, and no range
    // is checked here.
    protected int batchIndex;

    @XmlElement(required = true)
    protected InvoiceType invoice;

    public int getBatchIndex() {
        return batchIndex;
    }

    public void setBatchIndex(int value) {
        this.batchIndex = value;
    }

    public InvoiceType getInvoice() {
        return invoice;
    }

    public void setInvoice(InvoiceType value) {
        this.invoice = value;
    }

}
