package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Java class for the LineAmountsNormalType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LineAmountsNormalType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
    "lineNetAmountData",
    "lineVatRate",
    "lineVatData",
    "lineGrossAmountData"
})
public class LineAmountsNormalType {

    @XmlElement(required = true)
    protected LineNetAmountDataType lineNetAmountData;
    @XmlElement(required = true)
    protected VatRateType lineVatRate;
    protected LineVatDataType lineVatData;
    protected LineGrossAmountDataType lineGrossAmountData;

    public LineNetAmountDataType getLineNetAmountData() {
        return lineNetAmountData;
    }

    public void setLineNetAmountData(LineNetAmountDataType value) {
        this.lineNetAmountData = value;
    }

    public VatRateType getLineVatRate() {
        return lineVatRate;
    }

    public void setLineVatRate(VatRateType value) {
        this.lineVatRate = value;
    }

    public LineVatDataType getLineVatData() {
        return lineVatData;
    }

    public void setLineVatData(LineVatDataType value) {
        this.lineVatData = value;
    }

    public LineGrossAmountDataType getLineGrossAmountData() {
        return lineGrossAmountData;
    }

    public void setLineGrossAmountData(LineGrossAmountDataType value) {
        this.lineGrossAmountData = value;
    }

}
