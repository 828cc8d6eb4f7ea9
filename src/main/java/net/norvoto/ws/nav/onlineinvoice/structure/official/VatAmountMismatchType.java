/*
 * Pairs a VAT rate with a case string, bound in the data namespace.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VatAmountMismatchType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
        "vatRate",
        "_case"
})
public class VatAmountMismatchType {

    @XmlElement(required = true)
    protected BigDecimal vatRate;
    // case is a Java keyword, so the field is named _case and @XmlElement maps it back to the
    // element name case. The propOrder list uses the field name, and the accessors drop the
    // underscore.
    @XmlElement(name = "case", required = true)
    protected String _case;

    public BigDecimal getVatRate() {
        return vatRate;
    }

    public void setVatRate(BigDecimal value) {
        this.vatRate = value;
    }

    public String getCase() {
        return _case;
    }

    public void setCase(String value) {
        this._case = value;
    }

}
