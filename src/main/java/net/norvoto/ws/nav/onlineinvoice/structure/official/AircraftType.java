package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;

/**
 * Java class for the AircraftType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AircraftType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
    "takeOffWeight",
    "airCargo",
    "operationHours"
})
public class AircraftType {

    @XmlElement(required = true)
    protected BigDecimal takeOffWeight;
    protected Boolean airCargo;
    @XmlElement(required = true)
    protected BigDecimal operationHours;

    public BigDecimal getTakeOffWeight() {
        return takeOffWeight;
    }

    public void setTakeOffWeight(BigDecimal value) {
        this.takeOffWeight = value;
    }

    public Boolean isAirCargo() {
        return airCargo;
    }

    public void setAirCargo(Boolean value) {
        this.airCargo = value;
    }

    public BigDecimal getOperationHours() {
        return operationHours;
    }

    public void setOperationHours(BigDecimal value) {
        this.operationHours = value;
    }

}
