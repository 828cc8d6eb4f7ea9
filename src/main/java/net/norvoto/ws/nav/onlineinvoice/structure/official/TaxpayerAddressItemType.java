package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Java class for the TaxpayerAddressItemType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TaxpayerAddressItemType", propOrder = {
    "taxpayerAddressType",
    "taxpayerAddress"
})
public class TaxpayerAddressItemType {

    @XmlElement(required = true)
    protected TaxpayerAddressTypeType taxpayerAddressType;
    @XmlElement(required = true)
    protected DetailedAddressType taxpayerAddress;

    public TaxpayerAddressTypeType getTaxpayerAddressType() {
        return taxpayerAddressType;
    }

    public void setTaxpayerAddressType(TaxpayerAddressTypeType value) {
        this.taxpayerAddressType = value;
    }

    public DetailedAddressType getTaxpayerAddress() {
        return taxpayerAddress;
    }

    public void setTaxpayerAddress(DetailedAddressType value) {
        this.taxpayerAddress = value;
    }

}
