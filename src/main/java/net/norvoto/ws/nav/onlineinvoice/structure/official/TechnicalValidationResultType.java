package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * One technical (schema or format) validation message.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TechnicalValidationResultType", namespace = "http://schemas.nav.gov.hu/NTCA/1.0/common", propOrder = {
    "validationResultCode",
    "validationErrorCode",
    "message"
})
public class TechnicalValidationResultType {

    @XmlElement(required = true)
    protected TechnicalResultCodeType validationResultCode;
    protected String validationErrorCode;
    protected String message;

    public TechnicalResultCodeType getValidationResultCode() {
        return validationResultCode;
    }

    public void setValidationResultCode(TechnicalResultCodeType value) {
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

}
