package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for GlnNumbersType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GlnNumbersType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
    "glnNumber"
})
public class GlnNumbersType {

    // Required element with at least one occurrence. An empty list writes no glnNumber elements.
    @XmlElement(required = true)
    protected List<String> glnNumber;

    /**
     * Gets the value of the glnNumber property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the glnNumber property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getGlnNumber().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getGlnNumber() {
        // Created on demand so the getter never yields null. Callers fill it through the returned
        // live reference.
        if (glnNumber == null) {
            glnNumber = new ArrayList<String>();
        }
        return this.glnNumber;
    }

}
