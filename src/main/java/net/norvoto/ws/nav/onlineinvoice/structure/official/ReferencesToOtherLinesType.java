package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for ReferencesToOtherLinesType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReferencesToOtherLinesType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
    "referenceToOtherLine"
})
public class ReferencesToOtherLinesType {

    // Each entry must be zero or greater to satisfy nonNegativeInteger; BigInteger allows
    // negatives, so only schema validation would reject them.
    @XmlElement(required = true)
    @XmlSchemaType(name = "nonNegativeInteger")
    protected List<BigInteger> referenceToOtherLine;

    /**
     * Gets the value of the referenceToOtherLine property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the referenceToOtherLine property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getReferenceToOtherLine().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link BigInteger }
     * 
     * 
     */
    public List<BigInteger> getReferenceToOtherLine() {
        // The list is created lazily, so the getter never returns null and callers add entries
        // through it because there is no setter.
        if (referenceToOtherLine == null) {
            referenceToOtherLine = new ArrayList<>();
        }
        return this.referenceToOtherLine;
    }

}
