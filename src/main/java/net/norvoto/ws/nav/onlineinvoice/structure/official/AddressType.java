package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Either a simple or a detailed address; exactly one of the two is filled.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AddressType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/base", propOrder = {
    "simpleAddress",
    "detailedAddress"
})
public class AddressType {

    protected SimpleAddressType simpleAddress;
    protected DetailedAddressType detailedAddress;

    public SimpleAddressType getSimpleAddress() {
        return simpleAddress;
    }

    public void setSimpleAddress(SimpleAddressType value) {
        this.simpleAddress = value;
    }

    public DetailedAddressType getDetailedAddress() {
        return detailedAddress;
    }

    public void setDetailedAddress(DetailedAddressType value) {
        this.detailedAddress = value;
    }

}
