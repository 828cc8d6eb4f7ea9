package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Java class for the AdditionalQueryParamsType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AdditionalQueryParamsType", propOrder = {
    "taxNumber",
    "groupMemberTaxNumber",
    "name",
    "invoiceCategory",
    "paymentMethod",
    "invoiceAppearance",
    "source",
    "currency"
})
public class AdditionalQueryParamsType {

    protected String taxNumber;
    protected String groupMemberTaxNumber;
    protected String name;
    protected InvoiceCategoryType invoiceCategory;
    protected PaymentMethodType paymentMethod;
    protected InvoiceAppearanceType invoiceAppearance;
    protected SourceType source;
    protected String currency;

    public String getTaxNumber() {
        return taxNumber;
    }

    public void setTaxNumber(String value) {
        this.taxNumber = value;
    }

    public String getGroupMemberTaxNumber() {
        return groupMemberTaxNumber;
    }

    public void setGroupMemberTaxNumber(String value) {
        this.groupMemberTaxNumber = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public InvoiceCategoryType getInvoiceCategory() {
        return invoiceCategory;
    }

    public void setInvoiceCategory(InvoiceCategoryType value) {
        this.invoiceCategory = value;
    }

    public PaymentMethodType getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(PaymentMethodType value) {
        this.paymentMethod = value;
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

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String value) {
        this.currency = value;
    }

}
