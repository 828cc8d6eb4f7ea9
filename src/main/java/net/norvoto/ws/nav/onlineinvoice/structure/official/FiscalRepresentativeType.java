package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FiscalRepresentativeType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FiscalRepresentativeType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
    "fiscalRepresentativeTaxNumber",
    "fiscalRepresentativeName",
    "fiscalRepresentativeAddress",
    "fiscalRepresentativeBankAccountNumber"
})
public class FiscalRepresentativeType {

    // Tax number, name and address are required by the schema. The setters accept null, and a null
    // field is left out of the output, which then breaks schema validity.
    @XmlElement(required = true)
    protected TaxNumberType fiscalRepresentativeTaxNumber;
    @XmlElement(required = true)
    protected String fiscalRepresentativeName;
    @XmlElement(required = true)
    protected AddressType fiscalRepresentativeAddress;
    // Optional. When null, the element is omitted on marshalling and reads back as null.
    protected String fiscalRepresentativeBankAccountNumber;

    /**
     * Gets the value of the fiscalRepresentativeTaxNumber property.
     * 
     * @return
     *     possible object is
     *     {@link TaxNumberType }
     *     
     */
    public TaxNumberType getFiscalRepresentativeTaxNumber() {
        return fiscalRepresentativeTaxNumber;
    }

    /**
     * Sets the value of the fiscalRepresentativeTaxNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link TaxNumberType }
     *     
     */
    public void setFiscalRepresentativeTaxNumber(TaxNumberType value) {
        // Stores the reference as given; later changes to the passed object show up in this one.
        this.fiscalRepresentativeTaxNumber = value;
    }

    /**
     * Gets the value of the fiscalRepresentativeName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFiscalRepresentativeName() {
        return fiscalRepresentativeName;
    }

    /**
     * Sets the value of the fiscalRepresentativeName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFiscalRepresentativeName(String value) {
        // No length or content check is made here; any string, including empty, is stored.
        this.fiscalRepresentativeName = value;
    }

    /**
     * Gets the value of the fiscalRepresentativeAddress property.
     * 
     * @return
     *     possible object is
     *     {@link AddressType }
     *     
     */
    public AddressType getFiscalRepresentativeAddress() {
        return fiscalRepresentativeAddress;
    }

    /**
     * Sets the value of the fiscalRepresentativeAddress property.
     * 
     * @param value
     *     allowed object is
     *     {@link AddressType }
     *     
     */
    public void setFiscalRepresentativeAddress(AddressType value) {
        this.fiscalRepresentativeAddress = value;
    }

    /**
     * Gets the value of the fiscalRepresentativeBankAccountNumber property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFiscalRepresentativeBankAccountNumber() {
        // May return null, because this element is optional in the schema.
        return fiscalRepresentativeBankAccountNumber;
    }

    /**
     * Sets the value of the fiscalRepresentativeBankAccountNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFiscalRepresentativeBankAccountNumber(String value) {
        this.fiscalRepresentativeBankAccountNumber = value;
    }

}
