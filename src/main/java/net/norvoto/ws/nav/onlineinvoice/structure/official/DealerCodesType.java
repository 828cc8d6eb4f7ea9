/*
 * Wraps the repeated dealerCode element in a string list built on demand.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DealerCodesType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
    "dealerCode"
})
public class DealerCodesType {

    @XmlElement(required = true)
    protected List<String> dealerCode;

    // The first call stores a new empty ArrayList, and every later call returns that same list, so
    // edits made through it are what gets marshalled.
    public List<String> getDealerCode() {
        if (dealerCode == null) {
            dealerCode = new ArrayList<String>();
        }
        return this.dealerCode;
    }

}
