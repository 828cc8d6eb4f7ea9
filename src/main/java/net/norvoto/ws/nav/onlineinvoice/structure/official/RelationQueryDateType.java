package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for RelationQueryDateType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RelationQueryDateType", propOrder = {
    "queryOperator",
    "queryValue"
})
public class RelationQueryDateType {

    // Mapped to a plain XML string; the enum constant decides the text written on marshal.
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected QueryOperatorType queryOperator;
    // Serialized as an xs:date, so a time or timezone set on the calendar may be dropped or
    // rejected depending on its fields.
    @XmlElement(required = true)
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar queryValue;

    /**
     * Gets the value of the queryOperator property.
     * 
     * @return
     *     possible object is
     *     {@link QueryOperatorType }
     *     
     */
    public QueryOperatorType getQueryOperator() {
        return queryOperator;
    }

    /**
     * Sets the value of the queryOperator property.
     * 
     * @param value
     *     allowed object is
     *     {@link QueryOperatorType }
     *     
     */
    public void setQueryOperator(QueryOperatorType value) {
        this.queryOperator = value;
    }

    /**
     * Gets the value of the queryValue property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getQueryValue() {
        return queryValue;
    }

    /**
     * Sets the value of the queryValue property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setQueryValue(XMLGregorianCalendar value) {
        this.queryValue = value;
    }

}
