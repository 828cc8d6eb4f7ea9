package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Java class for the BusinessValidationResultType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BusinessValidationResultType", propOrder = {
    "validationResultCode",
    "validationErrorCode",
    "message",
    "pointer"
})
public class BusinessValidationResultType {

    @XmlElement(required = true)
    protected BusinessResultCodeType validationResultCode;
    protected String validationErrorCode;
    protected String message;
    protected PointerType pointer;

    public BusinessResultCodeType getValidationResultCode() {
        return validationResultCode;
    }

    public void setValidationResultCode(BusinessResultCodeType value) {
        this.validationResultCode = value;
    }

    public String getValidationErrorCode() {
        return validationErrorCode;
    }

    public void setValidationErrorCode(String value) {
        this.validationErrorCode = value;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String value) {
        this.message = value;
    }

    public PointerType getPointer() {
        return pointer;
    }

    public void setPointer(PointerType value) {
        this.pointer = value;
    }

}
