package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;

/**
 * Java class for the ProductFeeTakeoverDataType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProductFeeTakeoverDataType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
    "takeoverReason",
    "takeoverAmount"
})
public class ProductFeeTakeoverDataType {

    @XmlElement(required = true)
    protected TakeoverType takeoverReason;
    protected BigDecimal takeoverAmount;

    public TakeoverType getTakeoverReason() {
        return takeoverReason;
    }

    public void setTakeoverReason(TakeoverType value) {
        this.takeoverReason = value;
    }

    public BigDecimal getTakeoverAmount() {
        return takeoverAmount;
    }

    public void setTakeoverAmount(BigDecimal value) {
        this.takeoverAmount = value;
    }

}
