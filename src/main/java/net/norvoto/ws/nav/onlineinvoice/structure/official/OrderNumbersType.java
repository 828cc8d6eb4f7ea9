/*
 * Holds a sequence of order number strings for one XML element of the OSA data namespace. The list
 * is created lazily and changed only through the live list the getter returns.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OrderNumbersType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
    "orderNumber"
})
public class OrderNumbersType {

    @XmlElement(required = true)
    protected List<String> orderNumber;

    // Creates an empty ArrayList on the first call and returns the same live list on every call
    // after that. Additions and removals made by the caller show up directly in the marshalled
    // XML.
    public List<String> getOrderNumber() {
        if (orderNumber == null) {
            orderNumber = new ArrayList<String>();
        }
        return this.orderNumber;
    }

}
