package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Java class for the ProcessingResultType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProcessingResultType", propOrder = {
    "index",
    "batchIndex",
    "invoiceStatus",
    "technicalValidationMessages",
    "businessValidationMessages",
    "compressedContentIndicator",
    "originalRequest"
})
public class ProcessingResultType {

    protected int index;
    protected Integer batchIndex;
    @XmlElement(required = true)
    protected InvoiceStatusType invoiceStatus;
    protected List<TechnicalValidationResultType> technicalValidationMessages;
    protected List<BusinessValidationResultType> businessValidationMessages;
    protected boolean compressedContentIndicator;
    protected byte[] originalRequest;

    public int getIndex() {
        return index;
    }

    public void setIndex(int value) {
        this.index = value;
    }

    public Integer getBatchIndex() {
        return batchIndex;
    }

    public void setBatchIndex(Integer value) {
        this.batchIndex = value;
    }

    public InvoiceStatusType getInvoiceStatus() {
        return invoiceStatus;
    }

    public void setInvoiceStatus(InvoiceStatusType value) {
        this.invoiceStatus = value;
    }

    public List<TechnicalValidationResultType> getTechnicalValidationMessages() {
        if (technicalValidationMessages == null) {
            technicalValidationMessages = new ArrayList<TechnicalValidationResultType>();
        }
        return this.technicalValidationMessages;
    }

    public List<BusinessValidationResultType> getBusinessValidationMessages() {
        if (businessValidationMessages == null) {
            businessValidationMessages = new ArrayList<BusinessValidationResultType>();
        }
        return this.businessValidationMessages;
    }

    public boolean isCompressedContentIndicator() {
        return compressedContentIndicator;
    }

    public void setCompressedContentIndicator(boolean value) {
        this.compressedContentIndicator = value;
    }

    public byte[] getOriginalRequest() {
        return originalRequest;
    }

    public void setOriginalRequest(byte[] value) {
        this.originalRequest = value;
    }

}
