package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Data of the invoicing software sending the request.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SoftwareType", propOrder = {
    "softwareId",
    "softwareName",
    "softwareOperation",
    "softwareMainVersion",
    "softwareDevName",
    "softwareDevContact",
    "softwareDevCountryCode",
    "softwareDevTaxNumber"
})
public class SoftwareType {

    @XmlElement(required = true)
    protected String softwareId;
    @XmlElement(required = true)
    protected String softwareName;
    @XmlElement(required = true)
    protected SoftwareOperationType softwareOperation;
    @XmlElement(required = true)
    protected String softwareMainVersion;
    @XmlElement(required = true)
    protected String softwareDevName;
    @XmlElement(required = true)
    protected String softwareDevContact;
    protected String softwareDevCountryCode;
    protected String softwareDevTaxNumber;

    public String getSoftwareId() {
        return softwareId;
    }

    public void setSoftwareId(String value) {
        this.softwareId = value;
    }

    public String getSoftwareName() {
        return softwareName;
    }

    public void setSoftwareName(String value) {
        this.softwareName = value;
    }

    public SoftwareOperationType getSoftwareOperation() {
        return softwareOperation;
    }

    public void setSoftwareOperation(SoftwareOperationType value) {
        this.softwareOperation = value;
    }

    public String getSoftwareMainVersion() {
        return softwareMainVersion;
    }

    public void setSoftwareMainVersion(String value) {
        this.softwareMainVersion = value;
    }

    public String getSoftwareDevName() {
        return softwareDevName;
    }

    public void setSoftwareDevName(String value) {
        this.softwareDevName = value;
    }

    public String getSoftwareDevContact() {
        return softwareDevContact;
    }

    public void setSoftwareDevContact(String value) {
        this.softwareDevContact = value;
    }

    public String getSoftwareDevCountryCode() {
        return softwareDevCountryCode;
    }

    public void setSoftwareDevCountryCode(String value) {
        this.softwareDevCountryCode = value;
    }

    public String getSoftwareDevTaxNumber() {
        return softwareDevTaxNumber;
    }

    public void setSoftwareDevTaxNumber(String value) {
        this.softwareDevTaxNumber = value;
    }

}
