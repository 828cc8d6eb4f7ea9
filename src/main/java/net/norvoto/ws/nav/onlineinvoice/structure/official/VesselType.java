/*
 * Three values about a vessel, bound in the data namespace: a length, a referred-activity flag and
 * a number of sailed hours.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VesselType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
        "length",
        "activityReferred",
        "sailedHours"
})
public class VesselType {

    // Both decimals are required by the schema but start as null, so a caller has to set them
    // before marshalling a valid document.
    @XmlElement(required = true)
    protected BigDecimal length;
    // Primitive boolean: false by default and always written.
    protected boolean activityReferred;
    @XmlElement(required = true)
    protected BigDecimal sailedHours;

    public BigDecimal getLength() {
        return length;
    }

    public void setLength(BigDecimal value) {
        this.length = value;
    }

    public boolean isActivityReferred() {
        return activityReferred;
    }

    public void setActivityReferred(boolean value) {
        this.activityReferred = value;
    }

    public BigDecimal getSailedHours() {
        return sailedHours;
    }

    public void setSailedHours(BigDecimal value) {
        this.sailedHours = value;
    }

}
