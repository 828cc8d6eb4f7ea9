/*
 * Wraps a repeated list of notification entries, which is the only element of this type.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NotificationsType", namespace = "http://schemas.nav.gov.hu/NTCA/1.0/common", propOrder = {
    "notification"
})
public class NotificationsType {

    @XmlElement(required = true)
    protected List<NotificationType> notification;

    // Created on first access and returned live, with no setter, so entries are added in place. An
    // empty list writes no notification element.
    public List<NotificationType> getNotification() {
        if (notification == null) {
            notification = new ArrayList<NotificationType>();
        }
        return this.notification;
    }

}
