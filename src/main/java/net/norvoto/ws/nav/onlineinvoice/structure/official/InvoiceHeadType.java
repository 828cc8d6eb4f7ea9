package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Java class for the InvoiceHeadType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InvoiceHeadType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
    "supplierInfo",
    "customerInfo",
    "fiscalRepresentativeInfo",
    "invoiceDetail"
})
public class InvoiceHeadType {

    @XmlElement(required = true)
    protected SupplierInfoType supplierInfo;
    protected CustomerInfoType customerInfo;
    protected FiscalRepresentativeType fiscalRepresentativeInfo;
    @XmlElement(required = true)
    protected InvoiceDetailType invoiceDetail;

    public SupplierInfoType getSupplierInfo() {
        return supplierInfo;
    }

    public void setSupplierInfo(SupplierInfoType value) {
        this.supplierInfo = value;
    }

    public CustomerInfoType getCustomerInfo() {
        return customerInfo;
    }

    public void setCustomerInfo(CustomerInfoType value) {
        this.customerInfo = value;
    }

    public FiscalRepresentativeType getFiscalRepresentativeInfo() {
        return fiscalRepresentativeInfo;
    }

    public void setFiscalRepresentativeInfo(FiscalRepresentativeType value) {
        this.fiscalRepresentativeInfo = value;
    }

    public InvoiceDetailType getInvoiceDetail() {
        return invoiceDetail;
    }

    public void setInvoiceDetail(InvoiceDetailType value) {
        this.invoiceDetail = value;
    }

}
