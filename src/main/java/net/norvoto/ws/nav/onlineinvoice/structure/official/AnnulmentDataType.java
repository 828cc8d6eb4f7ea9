package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Java class for the AnnulmentDataType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AnnulmentDataType", propOrder = {
    "annulmentVerificationStatus",
    "annulmentDecisionDate",
    "annulmentDecisionUser"
})
public class AnnulmentDataType {

    @XmlElement(required = true)
    protected AnnulmentVerificationStatusType annulmentVerificationStatus;
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar annulmentDecisionDate;
    protected String annulmentDecisionUser;

    public AnnulmentVerificationStatusType getAnnulmentVerificationStatus() {
        return annulmentVerificationStatus;
    }

    public void setAnnulmentVerificationStatus(AnnulmentVerificationStatusType value) {
        this.annulmentVerificationStatus = value;
    }

    public XMLGregorianCalendar getAnnulmentDecisionDate() {
        return annulmentDecisionDate;
    }

    public void setAnnulmentDecisionDate(XMLGregorianCalendar value) {
        this.annulmentDecisionDate = value;
    }

    public String getAnnulmentDecisionUser() {
        return annulmentDecisionUser;
    }

    public void setAnnulmentDecisionUser(String value) {
        this.annulmentDecisionUser = value;
    }

}
