/*
 * Holds the two mandatory request headers, header then user, in the XML order fixed by propOrder.
 * JAXB binds the fields directly, so the getters and setters are plain accessors, and @XmlSeeAlso
 * makes BasicOnlineInvoiceRequestType known to any context built from this class.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BasicRequestType", namespace = "http://schemas.nav.gov.hu/NTCA/1.0/common", propOrder = {
    "header",
    "user"
})
@XmlSeeAlso({
    BasicOnlineInvoiceRequestType.class
})
public class BasicRequestType {

    // The required flag shapes the schema mapping only, and neither setter rejects null.
    @XmlElement(required = true)
    protected BasicHeaderType header;

    @XmlElement(required = true)
    protected UserHeaderType user;

    public BasicHeaderType getHeader() {
        return header;
    }

    public void setHeader(BasicHeaderType value) {
        this.header = value;
    }

    public UserHeaderType getUser() {
        return user;
    }

    public void setUser(UserHeaderType value) {
        this.user = value;
    }

}
