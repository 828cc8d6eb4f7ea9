/*
 * Carries the result of a token exchange: an encoded token and the time window it is valid in, on
 * top of the inherited response fields. @XmlSeeAlso pulls the root-element subclass into any JAXB
 * context built from this type.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TokenExchangeResponseType", propOrder = {
        "encodedExchangeToken",
        "tokenValidityFrom",
        "tokenValidityTo"
})
@XmlSeeAlso({
        TokenExchangeResponse.class
})
public class TokenExchangeResponseType
        extends BasicOnlineInvoiceResponseType {

    // A byte array field maps to base64Binary by default, so the bytes travel base64-encoded in
    // the XML. The getter and setter hand over the array itself rather than a copy, so a caller's
    // changes show here.
    @XmlElement(required = true)
    protected byte[] encodedExchangeToken;
    // Both validity bounds are required xs:dateTime values held as XMLGregorianCalendar, and both
    // stay null until set.
    @XmlElement(required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar tokenValidityFrom;
    @XmlElement(required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar tokenValidityTo;

    public byte[] getEncodedExchangeToken() {
        return encodedExchangeToken;
    }

    public void setEncodedExchangeToken(byte[] value) {
        this.encodedExchangeToken = value;
    }

    public XMLGregorianCalendar getTokenValidityFrom() {
        return tokenValidityFrom;
    }

    public void setTokenValidityFrom(XMLGregorianCalendar value) {
        this.tokenValidityFrom = value;
    }

    public XMLGregorianCalendar getTokenValidityTo() {
        return tokenValidityTo;
    }

    public void setTokenValidityTo(XMLGregorianCalendar value) {
        this.tokenValidityTo = value;
    }

}
