/*
 * Collects what an invoice states about its customer: a required VAT status, followed by optional
 * VAT data, name, address and bank account number. Only customerVatStatus is marked required, the
 * other fields are left out of the XML when null, and this class ties no field to another.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CustomerInfoType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
    "customerVatStatus",
    "customerVatData",
    "customerName",
    "customerAddress",
    "customerBankAccountNumber"
})
public class CustomerInfoType {

    // Written as xs:string, and nothing here links its value to whether customerVatData is filled.
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected CustomerVatStatusType customerVatStatus;

    // Nested structure holding a tax number, a community VAT number or a third-state id, as laid
    // out in CustomerVatDataType.
    protected CustomerVatDataType customerVatData;

    protected String customerName;

    protected AddressType customerAddress;

    // Kept as plain text, with no account number format checked.
    protected String customerBankAccountNumber;

    public CustomerVatStatusType getCustomerVatStatus() {
        return customerVatStatus;
    }

    public void setCustomerVatStatus(CustomerVatStatusType value) {
        this.customerVatStatus = value;
    }

    public CustomerVatDataType getCustomerVatData() {
        return customerVatData;
    }

    public void setCustomerVatData(CustomerVatDataType value) {
        this.customerVatData = value;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String value) {
        this.customerName = value;
    }

    public AddressType getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(AddressType value) {
        this.customerAddress = value;
    }

    public String getCustomerBankAccountNumber() {
        return customerBankAccountNumber;
    }

    public void setCustomerBankAccountNumber(String value) {
        this.customerBankAccountNumber = value;
    }

}
