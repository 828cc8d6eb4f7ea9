/*
 * Maps an element whose text content is value and which carries a required cryptoType attribute;
 * propOrder names only value because the attribute is not an element.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CryptoType", namespace = "http://schemas.nav.gov.hu/NTCA/1.0/common", propOrder = {
    "value"
})
public class CryptoType {

    // Written as the element body, while cryptoType is written as an attribute on the same
    // element.
    @XmlValue
    protected String value;

    @XmlAttribute(name = "cryptoType", required = true)
    protected String cryptoType;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCryptoType() {
        return cryptoType;
    }

    public void setCryptoType(String value) {
        this.cryptoType = value;
    }

}
