/*
 * Wraps the repeated costCenter element in a list that its getter creates lazily.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CostCentersType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
    "costCenter"
})
public class CostCentersType {

    @XmlElement(required = true)
    protected List<String> costCenter;

    // Never returns null: the first call stores an empty list, and later calls return that same
    // live list for callers to fill.
    public List<String> getCostCenter() {
        if (costCenter == null) {
            costCenter = new ArrayList<String>();
        }
        return this.costCenter;
    }

}
