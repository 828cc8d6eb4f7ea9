/*
 * Names the four metric kinds in the metrics namespace, each serialized as its constant name.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "MetricTypeType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/metrics")
@XmlEnum
public enum MetricTypeType {

    COUNTER,
    GAUGE,
    HISTOGRAM,
    SUMMARY;

    public String value() {
        return name();
    }

    /**
     * Any other text throws IllegalArgumentException, and that includes lowercase spellings such
     * as "gauge".
     */
    public static MetricTypeType fromValue(String v) {
        return valueOf(v);
    }

}
