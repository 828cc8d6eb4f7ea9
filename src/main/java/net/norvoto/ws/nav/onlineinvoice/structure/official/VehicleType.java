package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;

/**
 * Java class for the VehicleType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VehicleType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
    "engineCapacity",
    "enginePower",
    "kms"
})
public class VehicleType {

    @XmlElement(required = true)
    protected BigDecimal engineCapacity;
    @XmlElement(required = true)
    protected BigDecimal enginePower;
    @XmlElement(required = true)
    protected BigDecimal kms;

    public BigDecimal getEngineCapacity() {
        return engineCapacity;
    }

    public void setEngineCapacity(BigDecimal value) {
        this.engineCapacity = value;
    }

    public BigDecimal getEnginePower() {
        return enginePower;
    }

    public void setEnginePower(BigDecimal value) {
        this.enginePower = value;
    }

    public BigDecimal getKms() {
        return kms;
    }

    public void setKms(BigDecimal value) {
        this.kms = value;
    }

}
