package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Java class for the AdvanceDataType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AdvanceDataType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
    "advanceIndicator",
    "advancePaymentData"
})
public class AdvanceDataType {

    protected boolean advanceIndicator;
    protected AdvancePaymentDataType advancePaymentData;

    public boolean isAdvanceIndicator() {
        return advanceIndicator;
    }

    public void setAdvanceIndicator(boolean value) {
        this.advanceIndicator = value;
    }

    public AdvancePaymentDataType getAdvancePaymentData() {
        return advancePaymentData;
    }

    public void setAdvancePaymentData(AdvancePaymentDataType value) {
        this.advancePaymentData = value;
    }

}
