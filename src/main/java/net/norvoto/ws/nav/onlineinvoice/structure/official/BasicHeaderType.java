package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * The common request/response header; the timestamp is the UTC time of the request.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BasicHeaderType", namespace = "http://schemas.nav.gov.hu/NTCA/1.0/common", propOrder = {
    "requestId",
    "timestamp",
    "requestVersion",
    "headerVersion"
})
public class BasicHeaderType {

    @XmlElement(required = true)
    protected String requestId;
    @XmlElement(required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar timestamp;
    @XmlElement(required = true)
    protected String requestVersion;
    protected String headerVersion;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String value) {
        this.requestId = value;
    }

    public XMLGregorianCalendar getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(XMLGregorianCalendar value) {
        this.timestamp = value;
    }

    public String getRequestVersion() {
        return requestVersion;
    }

    public void setRequestVersion(String value) {
        this.requestVersion = value;
    }

    public String getHeaderVersion() {
        return headerVersion;
    }

    public void setHeaderVersion(String value) {
        this.headerVersion = value;
    }

}
