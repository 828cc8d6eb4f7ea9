/*
 * Describes a discount by optional free text, an amount and a rate, written in that order and each
 * left out when null.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DiscountDataType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
    "discountDescription",
    "discountValue",
    "discountRate"
})
public class DiscountDataType {

    protected String discountDescription;

    // The amount and the rate are stored separately, and this class neither derives one from the
    // other nor checks that they agree.
    protected BigDecimal discountValue;

    // No range is enforced here, so what scale the rate uses is left to the caller.
    protected BigDecimal discountRate;

    public String getDiscountDescription() {
        return discountDescription;
    }

    public void setDiscountDescription(String value) {
        this.discountDescription = value;
    }

    public BigDecimal getDiscountValue() {
        return discountValue;
    }

    public void setDiscountValue(BigDecimal value) {
        this.discountValue = value;
    }

    public BigDecimal getDiscountRate() {
        return discountRate;
    }

    public void setDiscountRate(BigDecimal value) {
        this.discountRate = value;
    }

}
