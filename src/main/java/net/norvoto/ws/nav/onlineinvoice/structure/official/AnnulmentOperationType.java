package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Java class for the AnnulmentOperationType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AnnulmentOperationType", propOrder = {
    "index",
    "annulmentOperation",
    "invoiceAnnulment"
})
public class AnnulmentOperationType {

    protected int index;
    @XmlElement(required = true)
    protected ManageAnnulmentOperationType annulmentOperation;
    @XmlElement(required = true)
    protected byte[] invoiceAnnulment;

    public int getIndex() {
        return index;
    }

    public void setIndex(int value) {
        this.index = value;
    }

    public ManageAnnulmentOperationType getAnnulmentOperation() {
        return annulmentOperation;
    }

    public void setAnnulmentOperation(ManageAnnulmentOperationType value) {
        this.annulmentOperation = value;
    }

    public byte[] getInvoiceAnnulment() {
        return invoiceAnnulment;
    }

    public void setInvoiceAnnulment(byte[] value) {
        this.invoiceAnnulment = value;
    }

}
