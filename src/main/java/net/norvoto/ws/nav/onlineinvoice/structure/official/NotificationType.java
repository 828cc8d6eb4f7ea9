/*
 * Holds one notification as a code and its text, in the common namespace, with the code written
 * first.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NotificationType", namespace = "http://schemas.nav.gov.hu/NTCA/1.0/common", propOrder = {
    "notificationCode",
    "notificationText"
})
public class NotificationType {

    // Both strings are required in the mapping but are not checked by the setters, and a null
    // value is left out on marshalling.
    @XmlElement(required = true)
    protected String notificationCode;
    @XmlElement(required = true)
    protected String notificationText;

    public String getNotificationCode() {
        return notificationCode;
    }

    public void setNotificationCode(String value) {
        this.notificationCode = value;
    }

    public String getNotificationText() {
        return notificationText;
    }

    public void setNotificationText(String value) {
        this.notificationText = value;
    }

}
