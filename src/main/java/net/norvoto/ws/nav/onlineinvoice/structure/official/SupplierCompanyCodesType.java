package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for SupplierCompanyCodesType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SupplierCompanyCodesType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
    "supplierCompanyCode"
})
public class SupplierCompanyCodesType {

    // At least one code is required by the schema, but an empty list is not rejected here and
    // produces no elements.
    @XmlElement(required = true)
    protected List<String> supplierCompanyCode;

    /**
     * Gets the value of the supplierCompanyCode property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the supplierCompanyCode property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getSupplierCompanyCode().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getSupplierCompanyCode() {
        // Lazy creation means the getter never returns null; there is no setter, so entries are
        // added to the returned list.
        if (supplierCompanyCode == null) {
            supplierCompanyCode = new ArrayList<>();
        }
        return this.supplierCompanyCode;
    }

}
