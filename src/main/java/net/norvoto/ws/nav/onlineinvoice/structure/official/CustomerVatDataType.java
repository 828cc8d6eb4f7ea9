/*
 * Offers three ways to identify a customer for VAT: a domestic tax number structure, a community
 * VAT number or a third-state tax id. All three are optional and independent in this class and are
 * written in that order.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CustomerVatDataType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
    "customerTaxNumber",
    "communityVatNumber",
    "thirdStateTaxId"
})
public class CustomerVatDataType {

    // Uses CustomerTaxNumberType so a group member tax number can be carried alongside the main
    // one.
    protected CustomerTaxNumberType customerTaxNumber;

    // Plain strings with no format check, and this class allows more than one identifier to be set
    // at once.
    protected String communityVatNumber;

    protected String thirdStateTaxId;

    public CustomerTaxNumberType getCustomerTaxNumber() {
        return customerTaxNumber;
    }

    public void setCustomerTaxNumber(CustomerTaxNumberType value) {
        this.customerTaxNumber = value;
    }

    public String getCommunityVatNumber() {
        return communityVatNumber;
    }

    public void setCommunityVatNumber(String value) {
        this.communityVatNumber = value;
    }

    public String getThirdStateTaxId() {
        return thirdStateTaxId;
    }

    public void setThirdStateTaxId(String value) {
        this.thirdStateTaxId = value;
    }

}
