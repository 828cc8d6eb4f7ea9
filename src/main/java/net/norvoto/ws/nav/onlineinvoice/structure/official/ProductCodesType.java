/*
 * Wraps a repeated productCode element as a list of ProductCodeType objects. The list is created
 * lazily, and the caller edits it in place.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProductCodesType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
    "productCode"
})
public class ProductCodesType {

    @XmlElement(required = true)
    protected List<ProductCodeType> productCode;

    // The list is created on the first call only. Because access is by field, JAXB fills the field
    // directly when unmarshalling, without going through this getter.
    public List<ProductCodeType> getProductCode() {
        if (productCode == null) {
            productCode = new ArrayList<ProductCodeType>();
        }
        return this.productCode;
    }

}
