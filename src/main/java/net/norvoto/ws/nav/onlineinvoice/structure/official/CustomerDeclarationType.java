/*
 * Pairs a product stream code with an optional fee weight, written in that order.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CustomerDeclarationType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
    "productStream",
    "productFeeWeight"
})
public class CustomerDeclarationType {

    // The enum is bound as xs:string and is required for the schema mapping, though the setter
    // accepts null.
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected ProductStreamType productStream;

    // No unit, sign or scale is checked here, and null leaves the element out.
    protected BigDecimal productFeeWeight;

    public ProductStreamType getProductStream() {
        return productStream;
    }

    public void setProductStream(ProductStreamType value) {
        this.productStream = value;
    }

    public BigDecimal getProductFeeWeight() {
        return productFeeWeight;
    }

    public void setProductFeeWeight(BigDecimal value) {
        this.productFeeWeight = value;
    }

}
