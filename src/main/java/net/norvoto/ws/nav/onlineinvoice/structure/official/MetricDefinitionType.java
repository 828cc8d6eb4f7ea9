/*
 * Describes a metric by its name, its kind and a list of localized descriptions, in the metrics
 * namespace. The elements are written in that order.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MetricDefinitionType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/metrics", propOrder = {
    "metricName",
    "metricType",
    "metricDescription"
})
public class MetricDefinitionType {

    // This field and metricType are required in the mapping only; the setters accept null.
    @XmlElement(required = true)
    protected String metricName;
    // Declared as an xs:string. The MetricTypeType constant names serve as the text, so the
    // element carries COUNTER, GAUGE, HISTOGRAM or SUMMARY.
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected MetricTypeType metricType;
    @XmlElement(required = true)
    protected List<MetricDescriptionType> metricDescription;

    public String getMetricName() {
        return metricName;
    }

    public void setMetricName(String value) {
        this.metricName = value;
    }

    public MetricTypeType getMetricType() {
        return metricType;
    }

    public void setMetricType(MetricTypeType value) {
        this.metricType = value;
    }

    // Creates the list on first call and returns the live list, so descriptions are added in
    // place, e.g. one MetricDescriptionType per language.
    public List<MetricDescriptionType> getMetricDescription() {
        if (metricDescription == null) {
            metricDescription = new ArrayList<MetricDescriptionType>();
        }
        return this.metricDescription;
    }

}
