package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for TaxpayerAddressListType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TaxpayerAddressListType", propOrder = {
    "taxpayerAddressItem"
})
public class TaxpayerAddressListType {

    // At least one item is required by the schema, but an empty list is not rejected here.
    @XmlElement(required = true)
    protected List<TaxpayerAddressItemType> taxpayerAddressItem;

    /**
     * Gets the value of the taxpayerAddressItem property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the taxpayerAddressItem property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getTaxpayerAddressItem().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link TaxpayerAddressItemType }
     * 
     * 
     */
    public List<TaxpayerAddressItemType> getTaxpayerAddressItem() {
        // Lazy creation means the getter never returns null, even when the XML held no items.
        if (taxpayerAddressItem == null) {
            taxpayerAddressItem = new ArrayList<>();
        }
        return this.taxpayerAddressItem;
    }

}
