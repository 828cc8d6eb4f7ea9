/*
 * Holds brand, serial and engine identifier strings, a first-entry-into-service date, and three
 * detail objects typed VehicleType, VesselType and AircraftType. Elements are written in the
 * listed order, and every field is optional in the mapping.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NewTransportMeanType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
    "brand",
    "serialNum",
    "engineNum",
    "firstEntryIntoService",
    "vehicle",
    "vessel",
    "aircraft"
})
public class NewTransportMeanType {

    // No field here is marked required, so each one may stay null and is then omitted from the
    // XML.
    protected String brand;
    protected String serialNum;
    protected String engineNum;
    // Declared as xs:date, so the calendar is written in date form, not as a date-time.
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar firstEntryIntoService;
    // These three detail objects are independent fields. Nothing here stops more than one from
    // being set, or none at all.
    protected VehicleType vehicle;
    protected VesselType vessel;
    protected AircraftType aircraft;

    public String getBrand() {
        return brand;
    }

    public void setBrand(String value) {
        this.brand = value;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String value) {
        this.serialNum = value;
    }

    public String getEngineNum() {
        return engineNum;
    }

    public void setEngineNum(String value) {
        this.engineNum = value;
    }

    public XMLGregorianCalendar getFirstEntryIntoService() {
        return firstEntryIntoService;
    }

    // Stores the calendar reference as passed, so later changes to that calendar object show
    // through the getter.
    public void setFirstEntryIntoService(XMLGregorianCalendar value) {
        this.firstEntryIntoService = value;
    }

    public VehicleType getVehicle() {
        return vehicle;
    }

    public void setVehicle(VehicleType value) {
        this.vehicle = value;
    }

    public VesselType getVessel() {
        return vessel;
    }

    public void setVessel(VesselType value) {
        this.vessel = value;
    }

    public AircraftType getAircraft() {
        return aircraft;
    }

    public void setAircraft(AircraftType value) {
        this.aircraft = value;
    }

}
