package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Java class for the SummaryNormalType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SummaryNormalType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
    "summaryByVatRate",
    "invoiceNetAmount",
    "invoiceNetAmountHUF",
    "invoiceVatAmount",
    "invoiceVatAmountHUF"
})
public class SummaryNormalType {

    @XmlElement(required = true)
    protected List<SummaryByVatRateType> summaryByVatRate;
    @XmlElement(required = true)
    protected BigDecimal invoiceNetAmount;
    @XmlElement(required = true)
    protected BigDecimal invoiceNetAmountHUF;
    @XmlElement(required = true)
    protected BigDecimal invoiceVatAmount;
    @XmlElement(required = true)
    protected BigDecimal invoiceVatAmountHUF;

    public List<SummaryByVatRateType> getSummaryByVatRate() {
        if (summaryByVatRate == null) {
            summaryByVatRate = new ArrayList<SummaryByVatRateType>();
        }
        return this.summaryByVatRate;
    }

    public BigDecimal getInvoiceNetAmount() {
        return invoiceNetAmount;
    }

    public void setInvoiceNetAmount(BigDecimal value) {
        this.invoiceNetAmount = value;
    }

    public BigDecimal getInvoiceNetAmountHUF() {
        return invoiceNetAmountHUF;
    }

    public void setInvoiceNetAmountHUF(BigDecimal value) {
        this.invoiceNetAmountHUF = value;
    }

    public BigDecimal getInvoiceVatAmount() {
        return invoiceVatAmount;
    }

    public void setInvoiceVatAmount(BigDecimal value) {
        this.invoiceVatAmount = value;
    }

    public BigDecimal getInvoiceVatAmountHUF() {
        return invoiceVatAmountHUF;
    }

    public void setInvoiceVatAmountHUF(BigDecimal value) {
        this.invoiceVatAmountHUF = value;
    }

}
