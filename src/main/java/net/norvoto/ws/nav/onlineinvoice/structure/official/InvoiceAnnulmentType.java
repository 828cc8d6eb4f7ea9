package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Java class for the InvoiceAnnulmentType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InvoiceAnnulmentType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/annul", propOrder = {
    "annulmentReference",
    "annulmentTimestamp",
    "annulmentCode",
    "annulmentReason"
})
@XmlSeeAlso({
    InvoiceAnnulment.class
})
public class InvoiceAnnulmentType {

    @XmlElement(required = true)
    protected String annulmentReference;
    @XmlElement(required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar annulmentTimestamp;
    @XmlElement(required = true)
    protected AnnulmentCodeType annulmentCode;
    @XmlElement(required = true)
    protected String annulmentReason;

    public String getAnnulmentReference() {
        return annulmentReference;
    }

    public void setAnnulmentReference(String value) {
        this.annulmentReference = value;
    }

    public XMLGregorianCalendar getAnnulmentTimestamp() {
        return annulmentTimestamp;
    }

    public void setAnnulmentTimestamp(XMLGregorianCalendar value) {
        this.annulmentTimestamp = value;
    }

    public AnnulmentCodeType getAnnulmentCode() {
        return annulmentCode;
    }

    public void setAnnulmentCode(AnnulmentCodeType value) {
        this.annulmentCode = value;
    }

    public String getAnnulmentReason() {
        return annulmentReason;
    }

    public void setAnnulmentReason(String value) {
        this.annulmentReason = value;
    }

}
