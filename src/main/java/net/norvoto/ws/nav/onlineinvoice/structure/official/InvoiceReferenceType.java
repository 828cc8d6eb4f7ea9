package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Java class for the InvoiceReferenceType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InvoiceReferenceType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
    "originalInvoiceNumber",
    "modifyWithoutMaster",
    "modificationIndex"
})
public class InvoiceReferenceType {

    @XmlElement(required = true)
    protected String originalInvoiceNumber;
    protected boolean modifyWithoutMaster;
    protected int modificationIndex;

    public String getOriginalInvoiceNumber() {
        return originalInvoiceNumber;
    }

    public void setOriginalInvoiceNumber(String value) {
        this.originalInvoiceNumber = value;
    }

    public boolean isModifyWithoutMaster() {
        return modifyWithoutMaster;
    }

    public void setModifyWithoutMaster(boolean value) {
        this.modifyWithoutMaster = value;
    }

    public int getModificationIndex() {
        return modificationIndex;
    }

    public void setModificationIndex(int value) {
        this.modificationIndex = value;
    }

}
