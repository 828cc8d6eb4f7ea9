package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for QueryServiceMetricsResponseType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryServiceMetricsResponseType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/metrics", propOrder = {
    "result",
    "metricsLastUpdateTime",
    "metric"
})
@XmlSeeAlso({
    // Registering the subclass lets a context built from this type handle the
    // QueryServiceMetricsResponse root element.
    QueryServiceMetricsResponse.class
})
public class QueryServiceMetricsResponseType {

    // The result is written first, as propOrder sets, and is required by the schema but not
    // checked by the setter.
    @XmlElement(required = true)
    protected BasicResultType result;
    // The value is written as xs:dateTime, so any timezone it holds is kept; a calendar without a
    // timezone is written without an offset.
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar metricsLastUpdateTime;
    // Left null until getMetric is first called; if nothing is ever added, no metric elements are
    // written.
    protected List<MetricType> metric;

    /**
     * Gets the value of the result property.
     * 
     * @return
     *     possible object is
     *     {@link BasicResultType }
     *     
     */
    public BasicResultType getResult() {
        return result;
    }

    /**
     * Sets the value of the result property.
     * 
     * @param value
     *     allowed object is
     *     {@link BasicResultType }
     *     
     */
    public void setResult(BasicResultType value) {
        this.result = value;
    }

    /**
     * Gets the value of the metricsLastUpdateTime property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getMetricsLastUpdateTime() {
        return metricsLastUpdateTime;
    }

    /**
     * Sets the value of the metricsLastUpdateTime property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setMetricsLastUpdateTime(XMLGregorianCalendar value) {
        this.metricsLastUpdateTime = value;
    }

    /**
     * Gets the value of the metric property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the metric property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMetric().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link MetricType }
     * 
     * 
     */
    public List<MetricType> getMetric() {
        // The first call replaces null with an empty list, so callers never receive null.
        if (metric == null) {
            metric = new ArrayList<MetricType>();
        }
        // This returns the live list, so items added here appear in the output after result and
        // metricsLastUpdateTime, the order propOrder fixes.
        return this.metric;
    }

}
