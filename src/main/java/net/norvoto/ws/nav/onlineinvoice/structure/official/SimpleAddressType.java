package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Java class for the SimpleAddressType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SimpleAddressType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/base", propOrder = {
    "countryCode",
    "region",
    "postalCode",
    "city",
    "additionalAddressDetail"
})
public class SimpleAddressType {

    @XmlElement(required = true)
    protected String countryCode;
    protected String region;
    @XmlElement(required = true)
    protected String postalCode;
    @XmlElement(required = true)
    protected String city;
    @XmlElement(required = true)
    protected String additionalAddressDetail;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String value) {
        this.countryCode = value;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String value) {
        this.region = value;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String value) {
        this.postalCode = value;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String value) {
        this.city = value;
    }

    public String getAdditionalAddressDetail() {
        return additionalAddressDetail;
    }

    public void setAdditionalAddressDetail(String value) {
        this.additionalAddressDetail = value;
    }

}
