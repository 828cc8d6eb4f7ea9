/*
 * Holds a taxpayer's details as a JAXB-bound tree. Fields are read and written directly through
 * field access, and the propOrder list fixes the order of the XML elements on output. The type
 * names no namespace of its own, so it takes the package default namespace.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TaxpayerDataType", propOrder = {
        "taxpayerName",
        "taxpayerShortName",
        "taxNumberDetail",
        "incorporation",
        "vatGroupMembership",
        "taxpayerAddressList"
})
public class TaxpayerDataType {

    // Marked required, so the schema expects this element, but the field still starts as null
    // until it is set or unmarshalled.
    @XmlElement(required = true)
    protected String taxpayerName;
    protected String taxpayerShortName;
    @XmlElement(required = true)
    protected TaxNumberType taxNumberDetail;
    // Enum value written as a plain string.
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected IncorporationType incorporation;
    // Optional elements with no @XmlElement: null means the element is left out when marshalling.
    protected String vatGroupMembership;
    protected TaxpayerAddressListType taxpayerAddressList;

    public String getTaxpayerName() {
        return taxpayerName;
    }

    public void setTaxpayerName(String value) {
        this.taxpayerName = value;
    }

    public String getTaxpayerShortName() {
        return taxpayerShortName;
    }

    public void setTaxpayerShortName(String value) {
        this.taxpayerShortName = value;
    }

    public TaxNumberType getTaxNumberDetail() {
        return taxNumberDetail;
    }

    public void setTaxNumberDetail(TaxNumberType value) {
        this.taxNumberDetail = value;
    }

    public IncorporationType getIncorporation() {
        return incorporation;
    }

    public void setIncorporation(IncorporationType value) {
        this.incorporation = value;
    }

    public String getVatGroupMembership() {
        return vatGroupMembership;
    }

    public void setVatGroupMembership(String value) {
        this.vatGroupMembership = value;
    }

    public TaxpayerAddressListType getTaxpayerAddressList() {
        return taxpayerAddressList;
    }

    public void setTaxpayerAddressList(TaxpayerAddressListType value) {
        this.taxpayerAddressList = value;
    }

}
