package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for SummaryType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SummaryType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
    "summaryNormal",
    "summarySimplified",
    "summaryGrossData"
})
public class SummaryType {

    // summaryNormal and summarySimplified are both optional here; nothing in this class stops both
    // or neither from being set.
    protected SummaryNormalType summaryNormal;
    protected List<SummarySimplifiedType> summarySimplified;
    protected SummaryGrossDataType summaryGrossData;

    /**
     * Gets the value of the summaryNormal property.
     * 
     * @return
     *     possible object is
     *     {@link SummaryNormalType }
     *     
     */
    public SummaryNormalType getSummaryNormal() {
        return summaryNormal;
    }

    /**
     * Sets the value of the summaryNormal property.
     * 
     * @param value
     *     allowed object is
     *     {@link SummaryNormalType }
     *     
     */
    public void setSummaryNormal(SummaryNormalType value) {
        this.summaryNormal = value;
    }

    /**
     * Gets the value of the summarySimplified property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the summarySimplified property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getSummarySimplified().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link SummarySimplifiedType }
     * 
     * 
     */
    public List<SummarySimplifiedType> getSummarySimplified() {
        // Lazy creation means the getter never returns null; an empty list marshals to no
        // elements.
        if (summarySimplified == null) {
            summarySimplified = new ArrayList<>();
        }
        return this.summarySimplified;
    }

    /**
     * Gets the value of the summaryGrossData property.
     * 
     * @return
     *     possible object is
     *     {@link SummaryGrossDataType }
     *     
     */
    public SummaryGrossDataType getSummaryGrossData() {
        // Optional element; the getter may return null after unmarshal.
        return summaryGrossData;
    }

    /**
     * Sets the value of the summaryGrossData property.
     * 
     * @param value
     *     allowed object is
     *     {@link SummaryGrossDataType }
     *     
     */
    public void setSummaryGrossData(SummaryGrossDataType value) {
        this.summaryGrossData = value;
    }

}
