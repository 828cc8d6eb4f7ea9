/*
 * Callback that FeedbackDialog invokes with the composed feedback text.
 */
package net.norvoto.ws.system;

@FunctionalInterface
public interface EmailSendingOperation {
    void send(String feedback);
}
