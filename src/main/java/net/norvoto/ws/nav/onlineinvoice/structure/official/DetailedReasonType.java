/*
 * Pairs a case label with a reason text, both required elements written in that order.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DetailedReasonType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
    "_case",
    "reason"
})
public class DetailedReasonType {

    // The field is named _case because case is a Java keyword; the name attribute maps it back to
    // the case element, while propOrder must use the field name _case.
    @XmlElement(name = "case", required = true)
    protected String _case;

    @XmlElement(required = true)
    protected String reason;

    public String getCase() {
        return _case;
    }

    public void setCase(String value) {
        this._case = value;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String value) {
        this.reason = value;
    }

}
