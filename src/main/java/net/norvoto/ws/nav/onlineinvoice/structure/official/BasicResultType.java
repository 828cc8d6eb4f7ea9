/*
 * Describes the outcome of a call as a function code, then an optional error code and message,
 * then optional notifications, written in that order. JAXB reads and writes the fields directly,
 * and an unset optional field is left out of the XML. @XmlSeeAlso lets a context built from this
 * class also handle GeneralExceptionResponse.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BasicResultType", namespace = "http://schemas.nav.gov.hu/NTCA/1.0/common", propOrder = {
    "funcCode",
    "errorCode",
    "message",
    "notifications"
})
@XmlSeeAlso({
    GeneralExceptionResponse.class
})
public class BasicResultType {

    // The enum value is written as an xs:string, and it is the only element marked required in
    // this class.
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected FunctionCodeType funcCode;

    // Free text with no format checked here, and null leaves the element out.
    protected String errorCode;

    protected String message;

    protected NotificationsType notifications;

    public FunctionCodeType getFuncCode() {
        return funcCode;
    }

    public void setFuncCode(FunctionCodeType value) {
        this.funcCode = value;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String value) {
        this.errorCode = value;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String value) {
        this.message = value;
    }

    public NotificationsType getNotifications() {
        return notifications;
    }

    public void setNotifications(NotificationsType value) {
        this.notifications = value;
    }

}
