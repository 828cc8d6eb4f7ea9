/*
 * An unchecked exception with an optional message, so throwing it needs no throws clause.
 */
package net.norvoto.ws2.system;

public class UnmodifiableException extends RuntimeException {

    public UnmodifiableException() {
    }

    public UnmodifiableException(String message) {
        super(message);
    }
}
