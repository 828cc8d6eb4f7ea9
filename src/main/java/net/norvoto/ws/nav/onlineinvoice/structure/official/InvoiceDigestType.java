package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Java class for the InvoiceDigestType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InvoiceDigestType", propOrder = {
    "invoiceNumber",
    "batchIndex",
    "invoiceOperation",
    "invoiceCategory",
    "invoiceIssueDate",
    "supplierTaxNumber",
    "supplierGroupMemberTaxNumber",
    "supplierName",
    "customerTaxNumber",
    "customerGroupMemberTaxNumber",
    "customerName",
    "paymentMethod",
    "paymentDate",
    "invoiceAppearance",
    "source",
    "invoiceDeliveryDate",
    "currency",
    "invoiceNetAmount",
    "invoiceNetAmountHUF",
    "invoiceVatAmount",
    "invoiceVatAmountHUF",
    "transactionId",
    "index",
    "originalInvoiceNumber",
    "modificationIndex",
    "insDate",
    "completenessIndicator"
})
public class InvoiceDigestType {

    @XmlElement(required = true)
    protected String invoiceNumber;
    protected Integer batchIndex;
    @XmlElement(required = true)
    protected ManageInvoiceOperationType invoiceOperation;
    @XmlElement(required = true)
    protected InvoiceCategoryType invoiceCategory;
    @XmlElement(required = true)
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar invoiceIssueDate;
    @XmlElement(required = true)
    protected String supplierTaxNumber;
    protected String supplierGroupMemberTaxNumber;
    @XmlElement(required = true)
    protected String supplierName;
    protected String customerTaxNumber;
    protected String customerGroupMemberTaxNumber;
    protected String customerName;
    protected PaymentMethodType paymentMethod;
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar paymentDate;
    protected InvoiceAppearanceType invoiceAppearance;
    protected SourceType source;
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar invoiceDeliveryDate;
    protected String currency;
    protected BigDecimal invoiceNetAmount;
    protected BigDecimal invoiceNetAmountHUF;
    protected BigDecimal invoiceVatAmount;
    protected BigDecimal invoiceVatAmountHUF;
    protected String transactionId;
    protected Integer index;
    protected String originalInvoiceNumber;
    protected Integer modificationIndex;
    @XmlElement(required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar insDate;
    protected Boolean completenessIndicator;

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String value) {
        this.invoiceNumber = value;
    }

    public Integer getBatchIndex() {
        return batchIndex;
    }

    public void setBatchIndex(Integer value) {
        this.batchIndex = value;
    }

    public ManageInvoiceOperationType getInvoiceOperation() {
        return invoiceOperation;
    }

    public void setInvoiceOperation(ManageInvoiceOperationType value) {
        this.invoiceOperation = value;
    }

    public InvoiceCategoryType getInvoiceCategory() {
        return invoiceCategory;
    }

    public void setInvoiceCategory(InvoiceCategoryType value) {
        this.invoiceCategory = value;
    }

    public XMLGregorianCalendar getInvoiceIssueDate() {
        return invoiceIssueDate;
    }

    public void setInvoiceIssueDate(XMLGregorianCalendar value) {
        this.invoiceIssueDate = value;
    }

    public String getSupplierTaxNumber() {
        return supplierTaxNumber;
    }

    public void setSupplierTaxNumber(String value) {
        this.supplierTaxNumber = value;
    }

    public String getSupplierGroupMemberTaxNumber() {
        return supplierGroupMemberTaxNumber;
    }

    public void setSupplierGroupMemberTaxNumber(String value) {
        this.supplierGroupMemberTaxNumber = value;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String value) {
        this.supplierName = value;
    }

    public String getCustomerTaxNumber() {
        return customerTaxNumber;
    }

    public void setCustomerTaxNumber(String value) {
        this.customerTaxNumber = value;
    }

    public String getCustomerGroupMemberTaxNumber() {
        return customerGroupMemberTaxNumber;
    }

    public void setCustomerGroupMemberTaxNumber(String value) {
        this.customerGroupMemberTaxNumber = value;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String value) {
        this.customerName = value;
    }

    public PaymentMethodType getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(PaymentMethodType value) {
        this.paymentMethod = value;
    }

    public XMLGregorianCalendar getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(XMLGregorianCalendar value) {
        this.paymentDate = value;
    }

    public InvoiceAppearanceType getInvoiceAppearance() {
        return invoiceAppearance;
    }

    public void setInvoiceAppearance(InvoiceAppearanceType value) {
        this.invoiceAppearance = value;
    }

    public SourceType getSource() {
        return source;
    }

    public void setSource(SourceType value) {
        this.source = value;
    }

    public XMLGregorianCalendar getInvoiceDeliveryDate() {
        return invoiceDeliveryDate;
    }

    public void setInvoiceDeliveryDate(XMLGregorianCalendar value) {
        this.invoiceDeliveryDate = value;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String value) {
        this.currency = value;
    }

    public BigDecimal getInvoiceNetAmount() {
        return invoiceNetAmount;
    }

    public void setInvoiceNetAmount(BigDecimal value) {
        this.invoiceNetAmount = value;
    }

    public BigDecimal getInvoiceNetAmountHUF() {
        return invoiceNetAmountHUF;
    }

    public void setInvoiceNetAmountHUF(BigDecimal value) {
        this.invoiceNetAmountHUF = value;
    }

    public BigDecimal getInvoiceVatAmount() {
        return invoiceVatAmount;
    }

    public void setInvoiceVatAmount(BigDecimal value) {
        this.invoiceVatAmount = value;
    }

    public BigDecimal getInvoiceVatAmountHUF() {
        return invoiceVatAmountHUF;
    }

    public void setInvoiceVatAmountHUF(BigDecimal value) {
        this.invoiceVatAmountHUF = value;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String value) {
        this.transactionId = value;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer value) {
        this.index = value;
    }

    public String getOriginalInvoiceNumber() {
        return originalInvoiceNumber;
    }

    public void setOriginalInvoiceNumber(String value) {
        this.originalInvoiceNumber = value;
    }

    public Integer getModificationIndex() {
        return modificationIndex;
    }

    public void setModificationIndex(Integer value) {
        this.modificationIndex = value;
    }

    public XMLGregorianCalendar getInsDate() {
        return insDate;
    }

    public void setInsDate(XMLGregorianCalendar value) {
        this.insDate = value;
    }

    public Boolean isCompletenessIndicator() {
        return completenessIndicator;
    }

    public void setCompletenessIndicator(Boolean value) {
        this.completenessIndicator = value;
    }

}
