package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for QueryServiceMetricsListResponseType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryServiceMetricsListResponseType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/metrics", propOrder = {
    "metricDefinition"
})
@XmlSeeAlso({
    // The subclass is listed so that its root element, in the metrics namespace, is known to the
    // context.
    QueryServiceMetricsListResponse.class
})
public class QueryServiceMetricsListResponseType {

    // This list may be absent in the document; its getter then returns an empty list, so null
    // cannot be told apart from empty.
    protected List<MetricDefinitionType> metricDefinition;

    /**
     * Gets the value of the metricDefinition property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the metricDefinition property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMetricDefinition().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link MetricDefinitionType }
     * 
     * 
     */
    public List<MetricDefinitionType> getMetricDefinition() {
        // The list is created on first access, so callers always get a non-null list they can add
        // to.
        if (metricDefinition == null) {
            metricDefinition = new ArrayList<MetricDefinitionType>();
        }
        return this.metricDefinition;
    }

}
