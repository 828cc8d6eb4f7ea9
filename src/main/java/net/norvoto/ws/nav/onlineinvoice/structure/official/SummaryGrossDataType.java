package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;

/**
 * Java class for the SummaryGrossDataType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SummaryGrossDataType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
    "invoiceGrossAmount",
    "invoiceGrossAmountHUF"
})
public class SummaryGrossDataType {

    @XmlElement(required = true)
    protected BigDecimal invoiceGrossAmount;
    @XmlElement(required = true)
    protected BigDecimal invoiceGrossAmountHUF;

    public BigDecimal getInvoiceGrossAmount() {
        return invoiceGrossAmount;
    }

    public void setInvoiceGrossAmount(BigDecimal value) {
        this.invoiceGrossAmount = value;
    }

    public BigDecimal getInvoiceGrossAmountHUF() {
        return invoiceGrossAmountHUF;
    }

    public void setInvoiceGrossAmountHUF(BigDecimal value) {
        this.invoiceGrossAmountHUF = value;
    }

}
