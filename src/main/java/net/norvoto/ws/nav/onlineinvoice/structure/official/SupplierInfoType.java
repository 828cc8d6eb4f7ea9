package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Java class for the SupplierInfoType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SupplierInfoType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
    "supplierTaxNumber",
    "groupMemberTaxNumber",
    "communityVatNumber",
    "supplierName",
    "supplierAddress",
    "supplierBankAccountNumber",
    "individualExemption",
    "exciseLicenceNum"
})
public class SupplierInfoType {

    @XmlElement(required = true)
    protected TaxNumberType supplierTaxNumber;
    protected TaxNumberType groupMemberTaxNumber;
    protected String communityVatNumber;
    @XmlElement(required = true)
    protected String supplierName;
    @XmlElement(required = true)
    protected AddressType supplierAddress;
    protected String supplierBankAccountNumber;
    protected Boolean individualExemption;
    protected String exciseLicenceNum;

    public TaxNumberType getSupplierTaxNumber() {
        return supplierTaxNumber;
    }

    public void setSupplierTaxNumber(TaxNumberType value) {
        this.supplierTaxNumber = value;
    }

    public TaxNumberType getGroupMemberTaxNumber() {
        return groupMemberTaxNumber;
    }

    public void setGroupMemberTaxNumber(TaxNumberType value) {
        this.groupMemberTaxNumber = value;
    }

    public String getCommunityVatNumber() {
        return communityVatNumber;
    }

    public void setCommunityVatNumber(String value) {
        this.communityVatNumber = value;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String value) {
        this.supplierName = value;
    }

    public AddressType getSupplierAddress() {
        return supplierAddress;
    }

    public void setSupplierAddress(AddressType value) {
        this.supplierAddress = value;
    }

    public String getSupplierBankAccountNumber() {
        return supplierBankAccountNumber;
    }

    public void setSupplierBankAccountNumber(String value) {
        this.supplierBankAccountNumber = value;
    }

    public Boolean isIndividualExemption() {
        return individualExemption;
    }

    public void setIndividualExemption(Boolean value) {
        this.individualExemption = value;
    }

    public String getExciseLicenceNum() {
        return exciseLicenceNum;
    }

    public void setExciseLicenceNum(String value) {
        this.exciseLicenceNum = value;
    }

}
