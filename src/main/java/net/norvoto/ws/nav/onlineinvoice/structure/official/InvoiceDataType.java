package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * The invoice data document that is sent BASE64 encoded in the manage invoice request.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InvoiceDataType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
    "invoiceNumber",
    "invoiceIssueDate",
    "completenessIndicator",
    "invoiceMain"
})
@XmlSeeAlso({
    InvoiceData.class
})
public class InvoiceDataType {

    @XmlElement(required = true)
    protected String invoiceNumber;
    @XmlElement(required = true)
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar invoiceIssueDate;
    protected boolean completenessIndicator;
    @XmlElement(required = true)
    protected InvoiceMainType invoiceMain;

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String value) {
        this.invoiceNumber = value;
    }

    public XMLGregorianCalendar getInvoiceIssueDate() {
        return invoiceIssueDate;
    }

    public void setInvoiceIssueDate(XMLGregorianCalendar value) {
        this.invoiceIssueDate = value;
    }

    public boolean isCompletenessIndicator() {
        return completenessIndicator;
    }

    public void setCompletenessIndicator(boolean value) {
        this.completenessIndicator = value;
    }

    public InvoiceMainType getInvoiceMain() {
        return invoiceMain;
    }

    public void setInvoiceMain(InvoiceMainType value) {
        this.invoiceMain = value;
    }

}
