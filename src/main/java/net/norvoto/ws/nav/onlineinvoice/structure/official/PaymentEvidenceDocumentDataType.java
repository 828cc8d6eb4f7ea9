package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Java class for the PaymentEvidenceDocumentDataType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PaymentEvidenceDocumentDataType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
    "evidenceDocumentNo",
    "evidenceDocumentDate",
    "obligatedName",
    "obligatedAddress",
    "obligatedTaxNumber"
})
public class PaymentEvidenceDocumentDataType {

    @XmlElement(required = true)
    protected String evidenceDocumentNo;
    @XmlElement(required = true)
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar evidenceDocumentDate;
    @XmlElement(required = true)
    protected String obligatedName;
    @XmlElement(required = true)
    protected AddressType obligatedAddress;
    @XmlElement(required = true)
    protected TaxNumberType obligatedTaxNumber;

    public String getEvidenceDocumentNo() {
        return evidenceDocumentNo;
    }

    public void setEvidenceDocumentNo(String value) {
        this.evidenceDocumentNo = value;
    }

    public XMLGregorianCalendar getEvidenceDocumentDate() {
        return evidenceDocumentDate;
    }

    public void setEvidenceDocumentDate(XMLGregorianCalendar value) {
        this.evidenceDocumentDate = value;
    }

    public String getObligatedName() {
        return obligatedName;
    }

    public void setObligatedName(String value) {
        this.obligatedName = value;
    }

    public AddressType getObligatedAddress() {
        return obligatedAddress;
    }

    public void setObligatedAddress(AddressType value) {
        this.obligatedAddress = value;
    }

    public TaxNumberType getObligatedTaxNumber() {
        return obligatedTaxNumber;
    }

    public void setObligatedTaxNumber(TaxNumberType value) {
        this.obligatedTaxNumber = value;
    }

}
