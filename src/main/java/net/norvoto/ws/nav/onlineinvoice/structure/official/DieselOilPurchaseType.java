package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Java class for the DieselOilPurchaseType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DieselOilPurchaseType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
    "purchaseLocation",
    "purchaseDate",
    "vehicleRegistrationNumber",
    "dieselOilQuantity"
})
public class DieselOilPurchaseType {

    @XmlElement(required = true)
    protected SimpleAddressType purchaseLocation;
    @XmlElement(required = true)
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar purchaseDate;
    @XmlElement(required = true)
    protected String vehicleRegistrationNumber;
    protected BigDecimal dieselOilQuantity;

    public SimpleAddressType getPurchaseLocation() {
        return purchaseLocation;
    }

    public void setPurchaseLocation(SimpleAddressType value) {
        this.purchaseLocation = value;
    }

    public XMLGregorianCalendar getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(XMLGregorianCalendar value) {
        this.purchaseDate = value;
    }

    public String getVehicleRegistrationNumber() {
        return vehicleRegistrationNumber;
    }

    public void setVehicleRegistrationNumber(String value) {
        this.vehicleRegistrationNumber = value;
    }

    public BigDecimal getDieselOilQuantity() {
        return dieselOilQuantity;
    }

    public void setDieselOilQuantity(BigDecimal value) {
        this.dieselOilQuantity = value;
    }

}
