/*
 * Binds one product code entry as three fields, written in the order category, value, own value.
 * Values move in and out only through plain getters and setters, with no checking.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProductCodeType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
    "productCodeCategory",
    "productCodeValue",
    "productCodeOwnValue"
})
public class ProductCodeType {

    // Marked required, so this must be non-null before marshalling. The XmlSchemaType annotation
    // makes its value appear as an xs:string in the schema.
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected ProductCodeCategoryType productCodeCategory;
    // These two strings are optional and have no coupling in code. Setting both, one or neither is
    // accepted here, and null leaves that element out.
    protected String productCodeValue;
    protected String productCodeOwnValue;

    public ProductCodeCategoryType getProductCodeCategory() {
        return productCodeCategory;
    }

    public void setProductCodeCategory(ProductCodeCategoryType value) {
        this.productCodeCategory = value;
    }

    public String getProductCodeValue() {
        return productCodeValue;
    }

    public void setProductCodeValue(String value) {
        this.productCodeValue = value;
    }

    public String getProductCodeOwnValue() {
        return productCodeOwnValue;
    }

    public void setProductCodeOwnValue(String value) {
        this.productCodeOwnValue = value;
    }

}
