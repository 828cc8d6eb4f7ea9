package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Java class for the AdvancePaymentDataType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AdvancePaymentDataType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
    "advanceOriginalInvoice",
    "advancePaymentDate",
    "advanceExchangeRate"
})
public class AdvancePaymentDataType {

    @XmlElement(required = true)
    protected String advanceOriginalInvoice;
    @XmlElement(required = true)
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar advancePaymentDate;
    @XmlElement(required = true)
    protected BigDecimal advanceExchangeRate;

    public String getAdvanceOriginalInvoice() {
        return advanceOriginalInvoice;
    }

    public void setAdvanceOriginalInvoice(String value) {
        this.advanceOriginalInvoice = value;
    }

    public XMLGregorianCalendar getAdvancePaymentDate() {
        return advancePaymentDate;
    }

    public void setAdvancePaymentDate(XMLGregorianCalendar value) {
        this.advancePaymentDate = value;
    }

    public BigDecimal getAdvanceExchangeRate() {
        return advanceExchangeRate;
    }

    public void setAdvanceExchangeRate(BigDecimal value) {
        this.advanceExchangeRate = value;
    }

}
