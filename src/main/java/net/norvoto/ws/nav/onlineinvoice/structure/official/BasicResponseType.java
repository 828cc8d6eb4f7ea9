package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Every response carries the echoed header and the result of the call.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BasicResponseType", namespace = "http://schemas.nav.gov.hu/NTCA/1.0/common", propOrder = {
    "header",
    "result"
})
@XmlSeeAlso({
    GeneralErrorHeaderResponseType.class,
    BasicOnlineInvoiceResponseType.class
})
public class BasicResponseType {

    @XmlElement(required = true)
    protected BasicHeaderType header;
    @XmlElement(required = true)
    protected BasicResultType result;

    public BasicHeaderType getHeader() {
        return header;
    }

    public void setHeader(BasicHeaderType value) {
        this.header = value;
    }

    public BasicResultType getResult() {
        return result;
    }

    public void setResult(BasicResultType value) {
        this.result = value;
    }

}
