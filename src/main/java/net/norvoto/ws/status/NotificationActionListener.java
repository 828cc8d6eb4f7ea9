/*
 * Callback contract: implementers receive the Notification passed in when its action runs.
 */
package net.norvoto.ws.status;

public interface NotificationActionListener {

    void action(Notification notification);

}
