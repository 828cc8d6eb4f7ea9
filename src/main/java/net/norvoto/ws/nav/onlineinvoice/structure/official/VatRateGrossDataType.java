/*
 * Holds the gross amount for one VAT rate in two forms, plain and in HUF. Both are required
 * BigDecimal elements in the data namespace.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VatRateGrossDataType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
        "vatRateGrossAmount",
        "vatRateGrossAmountHUF"
})
public class VatRateGrossDataType {

    // BigDecimal keeps the decimal digits exactly as parsed. No rounding is done here, and nothing
    // checks that the two amounts agree.
    @XmlElement(required = true)
    protected BigDecimal vatRateGrossAmount;
    @XmlElement(required = true)
    protected BigDecimal vatRateGrossAmountHUF;

    public BigDecimal getVatRateGrossAmount() {
        return vatRateGrossAmount;
    }

    public void setVatRateGrossAmount(BigDecimal value) {
        this.vatRateGrossAmount = value;
    }

    public BigDecimal getVatRateGrossAmountHUF() {
        return vatRateGrossAmountHUF;
    }

    public void setVatRateGrossAmountHUF(BigDecimal value) {
        this.vatRateGrossAmountHUF = value;
    }

}
