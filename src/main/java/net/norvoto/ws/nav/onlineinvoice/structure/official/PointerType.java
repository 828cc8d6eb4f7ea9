package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;

/**
 * Java class for the PointerType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PointerType", propOrder = {
    "tag",
    "value",
    "line",
    "originalInvoiceNumber"
})
public class PointerType {

    protected String tag;
    protected String value;
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger line;
    protected String originalInvoiceNumber;

    public String getTag() {
        return tag;
    }

    public void setTag(String value) {
        this.tag = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public BigInteger getLine() {
        return line;
    }

    public void setLine(BigInteger value) {
        this.line = value;
    }

    public String getOriginalInvoiceNumber() {
        return originalInvoiceNumber;
    }

    public void setOriginalInvoiceNumber(String value) {
        this.originalInvoiceNumber = value;
    }

}
