/*
 * Read-only contract exposing two String values, an object and a notice.
 */
package net.norvoto.ws.status;

public interface NotificationInfoInterface {

    public String getNotificationObject();

    public String getNotificationNotice();

}
