/*
 * Groups three query criteria, written in this order: a date interval for invoiceIssueDate, a
 * date-time interval for insDate, and an originalInvoiceNumber string.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MandatoryQueryParamsType", propOrder = {
    "invoiceIssueDate",
    "insDate",
    "originalInvoiceNumber"
})
public class MandatoryQueryParamsType {

    // None of the three fields is marked required and nothing here checks them. Any combination
    // can be set, including all null, and each null field produces no element.
    protected DateIntervalParamType invoiceIssueDate;
    protected DateTimeIntervalParamType insDate;
    protected String originalInvoiceNumber;

    public DateIntervalParamType getInvoiceIssueDate() {
        return invoiceIssueDate;
    }

    public void setInvoiceIssueDate(DateIntervalParamType value) {
        this.invoiceIssueDate = value;
    }

    public DateTimeIntervalParamType getInsDate() {
        return insDate;
    }

    public void setInsDate(DateTimeIntervalParamType value) {
        this.insDate = value;
    }

    public String getOriginalInvoiceNumber() {
        return originalInvoiceNumber;
    }

    public void setOriginalInvoiceNumber(String value) {
        this.originalInvoiceNumber = value;
    }

}
