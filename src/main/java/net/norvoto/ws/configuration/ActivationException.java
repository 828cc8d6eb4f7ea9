/*
 * Checked exception that reports why an activation key was rejected. The four message constants
 * are localized texts, looked up once in the resource bundle when the class loads, and
 * Configuration passes one of them as the message.
 */
package net.norvoto.ws.configuration;

import net.norvoto.ws.WsBundle;

/**
 * Exception thrown when try to use invalid or expired activation key.
 *
 */
public class ActivationException extends Exception {

    public static final String EXPIRED = WsBundle.getString("CONFIG_EXCEPTION_KEY_EXPIRED");
    public static final String INVALID = WsBundle.getString("CONFIG_EXCEPTION_KEY_INVALID");
    public static final String INVALID_NAME = WsBundle.getString("CONFIG_EXCEPTION_KEY_FOR_OTHER_APP");
    public static final String INVALID_VERSION = WsBundle.getString("CONFIG_EXCEPTION_KEY_FOR_OTHER_VERSION");

    public ActivationException(String message) {
        super(message);
    }

    public ActivationException(String message, Throwable e) {
        super(message, e);
    }

}
