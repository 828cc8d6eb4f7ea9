package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Java class for the DateTimeIntervalParamType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DateTimeIntervalParamType", propOrder = {
    "dateTimeFrom",
    "dateTimeTo"
})
public class DateTimeIntervalParamType {

    @XmlElement(required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar dateTimeFrom;
    @XmlElement(required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar dateTimeTo;

    public XMLGregorianCalendar getDateTimeFrom() {
        return dateTimeFrom;
    }

    public void setDateTimeFrom(XMLGregorianCalendar value) {
        this.dateTimeFrom = value;
    }

    public XMLGregorianCalendar getDateTimeTo() {
        return dateTimeTo;
    }

    public void setDateTimeTo(XMLGregorianCalendar value) {
        this.dateTimeTo = value;
    }

}
