package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Java class for the AggregateInvoiceLineDataType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AggregateInvoiceLineDataType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
    "lineExchangeRate",
    "lineDeliveryDate"
})
public class AggregateInvoiceLineDataType {

    protected BigDecimal lineExchangeRate;
    @XmlElement(required = true)
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar lineDeliveryDate;

    public BigDecimal getLineExchangeRate() {
        return lineExchangeRate;
    }

    public void setLineExchangeRate(BigDecimal value) {
        this.lineExchangeRate = value;
    }

    public XMLGregorianCalendar getLineDeliveryDate() {
        return lineDeliveryDate;
    }

    public void setLineDeliveryDate(XMLGregorianCalendar value) {
        this.lineDeliveryDate = value;
    }

}
