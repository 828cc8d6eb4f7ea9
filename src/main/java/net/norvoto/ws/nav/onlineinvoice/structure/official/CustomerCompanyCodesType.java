/*
 * Wraps the repeated customerCompanyCode element in a string list that is created lazily.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CustomerCompanyCodesType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
    "customerCompanyCode"
})
public class CustomerCompanyCodesType {

    @XmlElement(required = true)
    protected List<String> customerCompanyCode;

    // Creates the list on the first call and returns the same live instance afterwards, so
    // additions show up when marshalling; an empty list produces no customerCompanyCode element.
    public List<String> getCustomerCompanyCode() {
        if (customerCompanyCode == null) {
            customerCompanyCode = new ArrayList<String>();
        }
        return this.customerCompanyCode;
    }

}
