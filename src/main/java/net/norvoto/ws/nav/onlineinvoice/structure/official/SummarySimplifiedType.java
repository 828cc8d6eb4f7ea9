package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;

/**
 * Java class for the SummarySimplifiedType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SummarySimplifiedType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
    "vatRate",
    "vatContentGrossAmount",
    "vatContentGrossAmountHUF"
})
public class SummarySimplifiedType {

    @XmlElement(required = true)
    protected VatRateType vatRate;
    @XmlElement(required = true)
    protected BigDecimal vatContentGrossAmount;
    @XmlElement(required = true)
    protected BigDecimal vatContentGrossAmountHUF;

    public VatRateType getVatRate() {
        return vatRate;
    }

    public void setVatRate(VatRateType value) {
        this.vatRate = value;
    }

    public BigDecimal getVatContentGrossAmount() {
        return vatContentGrossAmount;
    }

    public void setVatContentGrossAmount(BigDecimal value) {
        this.vatContentGrossAmount = value;
    }

    public BigDecimal getVatContentGrossAmountHUF() {
        return vatContentGrossAmountHUF;
    }

    public void setVatContentGrossAmountHUF(BigDecimal value) {
        this.vatContentGrossAmountHUF = value;
    }

}
