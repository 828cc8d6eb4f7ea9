package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;

/**
 * <p>Java class for ProductFeeDataType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProductFeeDataType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
    "productFeeCode",
    "productFeeQuantity",
    "productFeeMeasuringUnit",
    "productFeeRate",
    "productFeeAmount"
})
public class ProductFeeDataType {

    // The order in which these fields are written is fixed by propOrder, so a renamed or reordered
    // field must also be changed in that list, or the binding fails when the context is built.
    @XmlElement(required = true)
    protected ProductCodeType productFeeCode;
    // Required elements are not enforced by these setters; a null left here is simply omitted on
    // marshalling unless schema validation is switched on.
    @XmlElement(required = true)
    protected BigDecimal productFeeQuantity;
    // The enum is written as its plain string form, so only constants declared in
    // ProductFeeMeasuringUnitType can be produced or read back.
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected ProductFeeMeasuringUnitType productFeeMeasuringUnit;
    // BigDecimal keeps the scale it was given, so 1.50 and 1.5 are written differently even though
    // they compare equal with compareTo.
    @XmlElement(required = true)
    protected BigDecimal productFeeRate;
    // Nothing here checks that the amount matches quantity times rate; a caller that needs that
    // relation must compute and set it itself.
    @XmlElement(required = true)
    protected BigDecimal productFeeAmount;

    /**
     * Gets the value of the productFeeCode property.
     * 
     * @return
     *     possible object is
     *     {@link ProductCodeType }
     *     
     */
    public ProductCodeType getProductFeeCode() {
        return productFeeCode;
    }

    /**
     * Sets the value of the productFeeCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link ProductCodeType }
     *     
     */
    public void setProductFeeCode(ProductCodeType value) {
        this.productFeeCode = value;
    }

    /**
     * Gets the value of the productFeeQuantity property.
     * 
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *     
     */
    public BigDecimal getProductFeeQuantity() {
        return productFeeQuantity;
    }

    /**
     * Sets the value of the productFeeQuantity property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *     
     */
    public void setProductFeeQuantity(BigDecimal value) {
        this.productFeeQuantity = value;
    }

    /**
     * Gets the value of the productFeeMeasuringUnit property.
     * 
     * @return
     *     possible object is
     *     {@link ProductFeeMeasuringUnitType }
     *     
     */
    public ProductFeeMeasuringUnitType getProductFeeMeasuringUnit() {
        return productFeeMeasuringUnit;
    }

    /**
     * Sets the value of the productFeeMeasuringUnit property.
     * 
     * @param value
     *     allowed object is
     *     {@link ProductFeeMeasuringUnitType }
     *     
     */
    public void setProductFeeMeasuringUnit(ProductFeeMeasuringUnitType value) {
        this.productFeeMeasuringUnit = value;
    }

    /**
     * Gets the value of the productFeeRate property.
     * 
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *     
     */
    public BigDecimal getProductFeeRate() {
        return productFeeRate;
    }

    /**
     * Sets the value of the productFeeRate property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *     
     */
    public void setProductFeeRate(BigDecimal value) {
        this.productFeeRate = value;
    }

    /**
     * Gets the value of the productFeeAmount property.
     * 
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *     
     */
    public BigDecimal getProductFeeAmount() {
        return productFeeAmount;
    }

    /**
     * Sets the value of the productFeeAmount property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *     
     */
    public void setProductFeeAmount(BigDecimal value) {
        this.productFeeAmount = value;
    }

}
