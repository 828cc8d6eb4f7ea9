package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for GeneralErrorResponseType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GeneralErrorResponseType", propOrder = {
    "software",
    "technicalValidationMessages"
})
@XmlSeeAlso({
    // Registers the root element subclass so a JAXBContext built from this type can bind
    // GeneralErrorResponse too.
    GeneralErrorResponse.class
})
public class GeneralErrorResponseType
    extends GeneralErrorHeaderResponseType
{

    // Required by the schema. A null value is omitted on marshalling, leaving the document invalid
    // against it.
    @XmlElement(required = true)
    protected SoftwareType software;
    // Optional and repeatable. Absent elements give an empty list through the getter, not null.
    protected List<TechnicalValidationResultType> technicalValidationMessages;

    /**
     * Gets the value of the software property.
     * 
     * @return
     *     possible object is
     *     {@link SoftwareType }
     *     
     */
    public SoftwareType getSoftware() {
        return software;
    }

    /**
     * Sets the value of the software property.
     * 
     * @param value
     *     allowed object is
     *     {@link SoftwareType }
     *     
     */
    public void setSoftware(SoftwareType value) {
        this.software = value;
    }

    /**
     * Gets the value of the technicalValidationMessages property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the technicalValidationMessages property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getTechnicalValidationMessages().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link TechnicalValidationResultType }
     * 
     * 
     */
    public List<TechnicalValidationResultType> getTechnicalValidationMessages() {
        // Lazily created, so callers can add messages directly and never need a null check.
        // Unmarshalling appends to this same list.
        if (technicalValidationMessages == null) {
            technicalValidationMessages = new ArrayList<TechnicalValidationResultType>();
        }
        return this.technicalValidationMessages;
    }

}
