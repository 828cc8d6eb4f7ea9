package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Java class for the DetailedAddressType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DetailedAddressType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/base", propOrder = {
    "countryCode",
    "region",
    "postalCode",
    "city",
    "streetName",
    "publicPlaceCategory",
    "number",
    "building",
    "staircase",
    "floor",
    "door",
    "lotNumber"
})
public class DetailedAddressType {

    @XmlElement(required = true)
    protected String countryCode;
    protected String region;
    @XmlElement(required = true)
    protected String postalCode;
    @XmlElement(required = true)
    protected String city;
    @XmlElement(required = true)
    protected String streetName;
    @XmlElement(required = true)
    protected String publicPlaceCategory;
    protected String number;
    protected String building;
    protected String staircase;
    protected String floor;
    protected String door;
    protected String lotNumber;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String value) {
        this.countryCode = value;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String value) {
        this.region = value;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String value) {
        this.postalCode = value;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String value) {
        this.city = value;
    }

    public String getStreetName() {
        return streetName;
    }

    public void setStreetName(String value) {
        this.streetName = value;
    }

    public String getPublicPlaceCategory() {
        return publicPlaceCategory;
    }

    public void setPublicPlaceCategory(String value) {
        this.publicPlaceCategory = value;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String value) {
        this.number = value;
    }

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String value) {
        this.building = value;
    }

    public String getStaircase() {
        return staircase;
    }

    public void setStaircase(String value) {
        this.staircase = value;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String value) {
        this.floor = value;
    }

    public String getDoor() {
        return door;
    }

    public void setDoor(String value) {
        this.door = value;
    }

    public String getLotNumber() {
        return lotNumber;
    }

    public void setLotNumber(String value) {
        this.lotNumber = value;
    }

}
