/*
 * Holds the net amount for one VAT rate in two forms, plain and in HUF. Both are required
 * BigDecimal elements in the data namespace.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VatRateNetDataType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
        "vatRateNetAmount",
        "vatRateNetAmountHUF"
})
public class VatRateNetDataType {

    // BigDecimal keeps the digits exactly as parsed. Nothing here rounds the amounts or checks the
    // HUF figure against the other.
    @XmlElement(required = true)
    protected BigDecimal vatRateNetAmount;
    @XmlElement(required = true)
    protected BigDecimal vatRateNetAmountHUF;

    public BigDecimal getVatRateNetAmount() {
        return vatRateNetAmount;
    }

    public void setVatRateNetAmount(BigDecimal value) {
        this.vatRateNetAmount = value;
    }

    public BigDecimal getVatRateNetAmountHUF() {
        return vatRateNetAmountHUF;
    }

    public void setVatRateNetAmountHUF(BigDecimal value) {
        this.vatRateNetAmountHUF = value;
    }

}
