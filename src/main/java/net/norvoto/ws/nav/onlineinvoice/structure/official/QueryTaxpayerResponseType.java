package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for QueryTaxpayerResponseType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryTaxpayerResponseType", propOrder = {
    "infoDate",
    "taxpayerValidity",
    "taxpayerData"
})
@XmlSeeAlso({
    // Registering the subclass lets a context built from this base type unmarshal the
    // QueryTaxpayerResponse root element.
    QueryTaxpayerResponse.class
})
public class QueryTaxpayerResponseType
    extends BasicOnlineInvoiceResponseType
{

    // The value is marshalled as xs:dateTime and is null when the response leaves it out.
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar infoDate;
    // A boxed Boolean gives three states: true, false, and null when the element is missing, so
    // unboxing the getter result without a null check can throw.
    protected Boolean taxpayerValidity;
    // This may be null even when validity is present, so callers must check it before reading
    // taxpayer details.
    protected TaxpayerDataType taxpayerData;

    /**
     * Gets the value of the infoDate property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getInfoDate() {
        return infoDate;
    }

    /**
     * Sets the value of the infoDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setInfoDate(XMLGregorianCalendar value) {
        this.infoDate = value;
    }

    /**
     * Gets the value of the taxpayerValidity property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isTaxpayerValidity() {
        // The getter keeps the is prefix although it returns a Boolean, so callers must allow for
        // null, which means the element was absent.
        return taxpayerValidity;
    }

    /**
     * Sets the value of the taxpayerValidity property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setTaxpayerValidity(Boolean value) {
        this.taxpayerValidity = value;
    }

    /**
     * Gets the value of the taxpayerData property.
     * 
     * @return
     *     possible object is
     *     {@link TaxpayerDataType }
     *     
     */
    public TaxpayerDataType getTaxpayerData() {
        return taxpayerData;
    }

    /**
     * Sets the value of the taxpayerData property.
     * 
     * @param value
     *     allowed object is
     *     {@link TaxpayerDataType }
     *     
     */
    public void setTaxpayerData(TaxpayerDataType value) {
        this.taxpayerData = value;
    }

}
