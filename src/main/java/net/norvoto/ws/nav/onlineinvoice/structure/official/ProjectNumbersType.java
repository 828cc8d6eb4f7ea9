package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for ProjectNumbersType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProjectNumbersType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
    "projectNumber"
})
public class ProjectNumbersType {

    // The list is created lazily, so a freshly built object holds null until the getter is first
    // called.
    @XmlElement(required = true)
    protected List<String> projectNumber;

    /**
     * Gets the value of the projectNumber property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the projectNumber property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getProjectNumber().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getProjectNumber() {
        // The first call replaces null with an empty list, so callers never receive null and can
        // add items directly.
        if (projectNumber == null) {
            projectNumber = new ArrayList<String>();
        }
        // The same list instance is returned on every call, and changes made to it are written out
        // when the object is marshalled.
        return this.projectNumber;
    }

}
