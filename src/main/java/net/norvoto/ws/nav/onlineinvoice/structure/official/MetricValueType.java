/*
 * Records one measured value together with the moment it was taken. Both are required in the
 * mapping, and the value is written first.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;

import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MetricValueType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/metrics", propOrder = {
    "value",
    "timestamp"
})
public class MetricValueType {

    @XmlElement(required = true)
    protected BigDecimal value;
    // Marshalled in xs:dateTime form from the calendar's fields. The object is stored by
    // reference, so later changes to it show through the getter.
    @XmlElement(required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar timestamp;

    public BigDecimal getValue() {
        return value;
    }

    // The parameter shares the field's name, so this.value is needed to assign the field instead
    // of the parameter.
    public void setValue(BigDecimal value) {
        this.value = value;
    }

    public XMLGregorianCalendar getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(XMLGregorianCalendar value) {
        this.timestamp = value;
    }

}
