/*
 * Binds a clause with two optional child objects, written in propOrder order: takeover data, then
 * customer declaration. Each child is stored by reference through its setter, with no copying or
 * checks.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProductFeeClauseType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
    "productFeeTakeoverData",
    "customerDeclaration"
})
public class ProductFeeClauseType {

    // The two fields are independent, and both may be null. The setters replace the references
    // without copying them, so later changes to a passed object show up here.
    protected ProductFeeTakeoverDataType productFeeTakeoverData;
    protected CustomerDeclarationType customerDeclaration;

    public ProductFeeTakeoverDataType getProductFeeTakeoverData() {
        return productFeeTakeoverData;
    }

    public void setProductFeeTakeoverData(ProductFeeTakeoverDataType value) {
        this.productFeeTakeoverData = value;
    }

    public CustomerDeclarationType getCustomerDeclaration() {
        return customerDeclaration;
    }

    public void setCustomerDeclaration(CustomerDeclarationType value) {
        this.customerDeclaration = value;
    }

}
