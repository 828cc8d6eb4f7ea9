package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Hungarian tax number: 8 digit taxpayer id, 1 digit VAT code, 2 digit county code.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TaxNumberType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/base", propOrder = {
    "taxpayerId",
    "vatCode",
    "countyCode"
})
public class TaxNumberType {

    @XmlElement(required = true)
    protected String taxpayerId;
    protected String vatCode;
    protected String countyCode;

    public String getTaxpayerId() {
        return taxpayerId;
    }

    public void setTaxpayerId(String value) {
        this.taxpayerId = value;
    }

    public String getVatCode() {
        return vatCode;
    }

    public void setVatCode(String value) {
        this.vatCode = value;
    }

    public String getCountyCode() {
        return countyCode;
    }

    public void setCountyCode(String value) {
        this.countyCode = value;
    }

}
