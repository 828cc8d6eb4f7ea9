package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Java class for the InvoiceOperationType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InvoiceOperationType", propOrder = {
    "index",
    "invoiceOperation",
    "invoiceData",
    "electronicInvoiceHash"
})
public class InvoiceOperationType {

    protected int index;
    @XmlElement(required = true)
    protected ManageInvoiceOperationType invoiceOperation;
    @XmlElement(required = true)
    protected byte[] invoiceData;
    protected CryptoType electronicInvoiceHash;

    public int getIndex() {
        return index;
    }

    public void setIndex(int value) {
        this.index = value;
    }

    public ManageInvoiceOperationType getInvoiceOperation() {
        return invoiceOperation;
    }

    public void setInvoiceOperation(ManageInvoiceOperationType value) {
        this.invoiceOperation = value;
    }

    public byte[] getInvoiceData() {
        return invoiceData;
    }

    public void setInvoiceData(byte[] value) {
        this.invoiceData = value;
    }

    public CryptoType getElectronicInvoiceHash() {
        return electronicInvoiceHash;
    }

    public void setElectronicInvoiceHash(CryptoType value) {
        this.electronicInvoiceHash = value;
    }

}
