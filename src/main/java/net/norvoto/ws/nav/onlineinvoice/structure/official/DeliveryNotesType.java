/*
 * Wraps the repeated deliveryNote element in a string list built on demand, with no setter.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeliveryNotesType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
    "deliveryNote"
})
public class DeliveryNotesType {

    @XmlElement(required = true)
    protected List<String> deliveryNote;

    // Returns the stored list, creating it when null; with no way to assign another list,
    // replacing the contents means clearing this one and adding again.
    public List<String> getDeliveryNote() {
        if (deliveryNote == null) {
            deliveryNote = new ArrayList<String>();
        }
        return this.deliveryNote;
    }

}
