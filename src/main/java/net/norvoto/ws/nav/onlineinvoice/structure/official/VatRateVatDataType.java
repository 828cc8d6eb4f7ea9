package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;

/**
 * Java class for the VatRateVatDataType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VatRateVatDataType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
    "vatRateVatAmount",
    "vatRateVatAmountHUF"
})
public class VatRateVatDataType {

    @XmlElement(required = true)
    protected BigDecimal vatRateVatAmount;
    @XmlElement(required = true)
    protected BigDecimal vatRateVatAmountHUF;

    public BigDecimal getVatRateVatAmount() {
        return vatRateVatAmount;
    }

    public void setVatRateVatAmount(BigDecimal value) {
        this.vatRateVatAmount = value;
    }

    public BigDecimal getVatRateVatAmountHUF() {
        return vatRateVatAmountHUF;
    }

    public void setVatRateVatAmountHUF(BigDecimal value) {
        this.vatRateVatAmountHUF = value;
    }

}
