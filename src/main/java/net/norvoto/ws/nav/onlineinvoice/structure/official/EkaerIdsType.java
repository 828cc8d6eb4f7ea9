package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for EkaerIdsType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EkaerIdsType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
    "ekaerId"
})
public class EkaerIdsType {

    // The schema requires at least one ekaerId element. An empty list is still written with no
    // elements, so callers must add at least one id before marshalling.
    @XmlElement(required = true)
    protected List<String> ekaerId;

    /**
     * Gets the value of the ekaerId property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the ekaerId property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getEkaerId().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getEkaerId() {
        // Created on first access, so this getter never returns null, even when the unmarshalled
        // XML had no ekaerId elements.
        if (ekaerId == null) {
            ekaerId = new ArrayList<String>();
        }
        return this.ekaerId;
    }

}
