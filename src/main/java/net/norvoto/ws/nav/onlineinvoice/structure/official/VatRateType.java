package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;

/**
 * Exactly one of the fields is filled: a VAT percentage, a VAT content, or the reason why no VAT is charged.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VatRateType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
    "vatPercentage",
    "vatContent",
    "vatExemption",
    "vatOutOfScope",
    "vatDomesticReverseCharge",
    "marginSchemeIndicator",
    "vatAmountMismatch",
    "noVatCharge"
})
public class VatRateType {

    protected BigDecimal vatPercentage;
    protected BigDecimal vatContent;
    protected DetailedReasonType vatExemption;
    protected DetailedReasonType vatOutOfScope;
    protected Boolean vatDomesticReverseCharge;
    protected MarginSchemeType marginSchemeIndicator;
    protected VatAmountMismatchType vatAmountMismatch;
    protected Boolean noVatCharge;

    public BigDecimal getVatPercentage() {
        return vatPercentage;
    }

    public void setVatPercentage(BigDecimal value) {
        this.vatPercentage = value;
    }

    public BigDecimal getVatContent() {
        return vatContent;
    }

    public void setVatContent(BigDecimal value) {
        this.vatContent = value;
    }

    public DetailedReasonType getVatExemption() {
        return vatExemption;
    }

    public void setVatExemption(DetailedReasonType value) {
        this.vatExemption = value;
    }

    public DetailedReasonType getVatOutOfScope() {
        return vatOutOfScope;
    }

    public void setVatOutOfScope(DetailedReasonType value) {
        this.vatOutOfScope = value;
    }

    public Boolean isVatDomesticReverseCharge() {
        return vatDomesticReverseCharge;
    }

    public void setVatDomesticReverseCharge(Boolean value) {
        this.vatDomesticReverseCharge = value;
    }

    public MarginSchemeType getMarginSchemeIndicator() {
        return marginSchemeIndicator;
    }

    public void setMarginSchemeIndicator(MarginSchemeType value) {
        this.marginSchemeIndicator = value;
    }

    public VatAmountMismatchType getVatAmountMismatch() {
        return vatAmountMismatch;
    }

    public void setVatAmountMismatch(VatAmountMismatchType value) {
        this.vatAmountMismatch = value;
    }

    public Boolean isNoVatCharge() {
        return noVatCharge;
    }

    public void setNoVatCharge(Boolean value) {
        this.noVatCharge = value;
    }

}
