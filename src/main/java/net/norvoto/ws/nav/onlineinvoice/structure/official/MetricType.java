/*
 * Couples one metric definition with the values recorded for it, and the definition is written
 * first.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MetricType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/metrics", propOrder = {
    "metricDefinition",
    "metricValues"
})
public class MetricType {

    // Required in the mapping, but a null definition is only left out on marshalling, not rejected
    // here.
    @XmlElement(required = true)
    protected MetricDefinitionType metricDefinition;
    // Not marked required, so a metric with no values fits the mapping, and an empty list writes
    // no metricValues element.
    protected List<MetricValueType> metricValues;

    public MetricDefinitionType getMetricDefinition() {
        return metricDefinition;
    }

    public void setMetricDefinition(MetricDefinitionType value) {
        this.metricDefinition = value;
    }

    // Lazily created and returned live, with no setter; values are added in place.
    public List<MetricValueType> getMetricValues() {
        if (metricValues == null) {
            metricValues = new ArrayList<MetricValueType>();
        }
        return this.metricValues;
    }

}
