package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Java class for the AdditionalDataType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AdditionalDataType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
    "dataName",
    "dataDescription",
    "dataValue"
})
public class AdditionalDataType {

    @XmlElement(required = true)
    protected String dataName;
    @XmlElement(required = true)
    protected String dataDescription;
    @XmlElement(required = true)
    protected String dataValue;

    public String getDataName() {
        return dataName;
    }

    public void setDataName(String value) {
        this.dataName = value;
    }

    public String getDataDescription() {
        return dataDescription;
    }

    public void setDataDescription(String value) {
        this.dataDescription = value;
    }

    public String getDataValue() {
        return dataValue;
    }

    public void setDataValue(String value) {
        this.dataValue = value;
    }

}
