/*
 * Holds the VAT amount of one invoice line twice, as lineVatAmount and as lineVatAmountHUF, bound
 * field by field through JAXB, with element order fixed as listed in propOrder.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LineVatDataType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
    "lineVatAmount",
    "lineVatAmountHUF"
})
public class LineVatDataType {

    // Both amounts are marked required in the mapping, but the setters accept null, and a null
    // field is left out when marshalling.
    @XmlElement(required = true)
    protected BigDecimal lineVatAmount;
    @XmlElement(required = true)
    protected BigDecimal lineVatAmountHUF;

    public BigDecimal getLineVatAmount() {
        return lineVatAmount;
    }

    public void setLineVatAmount(BigDecimal value) {
        this.lineVatAmount = value;
    }

    public BigDecimal getLineVatAmountHUF() {
        return lineVatAmountHUF;
    }

    public void setLineVatAmountHUF(BigDecimal value) {
        this.lineVatAmountHUF = value;
    }

}
