package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SummaryByVatRateType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SummaryByVatRateType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
    "vatRate",
    "vatRateNetData",
    "vatRateVatData",
    "vatRateGrossData"
})
public class SummaryByVatRateType {

    // The first three elements are required and are written in propOrder; nothing here checks
    // them, so a null one is simply omitted from the XML.
    @XmlElement(required = true)
    protected VatRateType vatRate;
    @XmlElement(required = true)
    protected VatRateNetDataType vatRateNetData;
    @XmlElement(required = true)
    protected VatRateVatDataType vatRateVatData;
    // Optional element; null leaves it out of the output.
    protected VatRateGrossDataType vatRateGrossData;

    /**
     * Gets the value of the vatRate property.
     * 
     * @return
     *     possible object is
     *     {@link VatRateType }
     *     
     */
    public VatRateType getVatRate() {
        return vatRate;
    }

    /**
     * Sets the value of the vatRate property.
     * 
     * @param value
     *     allowed object is
     *     {@link VatRateType }
     *     
     */
    public void setVatRate(VatRateType value) {
        this.vatRate = value;
    }

    /**
     * Gets the value of the vatRateNetData property.
     * 
     * @return
     *     possible object is
     *     {@link VatRateNetDataType }
     *     
     */
    public VatRateNetDataType getVatRateNetData() {
        return vatRateNetData;
    }

    /**
     * Sets the value of the vatRateNetData property.
     * 
     * @param value
     *     allowed object is
     *     {@link VatRateNetDataType }
     *     
     */
    public void setVatRateNetData(VatRateNetDataType value) {
        this.vatRateNetData = value;
    }

    /**
     * Gets the value of the vatRateVatData property.
     * 
     * @return
     *     possible object is
     *     {@link VatRateVatDataType }
     *     
     */
    public VatRateVatDataType getVatRateVatData() {
        return vatRateVatData;
    }

    /**
     * Sets the value of the vatRateVatData property.
     * 
     * @param value
     *     allowed object is
     *     {@link VatRateVatDataType }
     *     
     */
    public void setVatRateVatData(VatRateVatDataType value) {
        this.vatRateVatData = value;
    }

    /**
     * Gets the value of the vatRateGrossData property.
     * 
     * @return
     *     possible object is
     *     {@link VatRateGrossDataType }
     *     
     */
    public VatRateGrossDataType getVatRateGrossData() {
        return vatRateGrossData;
    }

    /**
     * Sets the value of the vatRateGrossData property.
     * 
     * @param value
     *     allowed object is
     *     {@link VatRateGrossDataType }
     *     
     */
    public void setVatRateGrossData(VatRateGrossDataType value) {
        this.vatRateGrossData = value;
    }

}
