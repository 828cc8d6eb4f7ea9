/*
 * Implemented by objects that can supply a subject string through getEmailSubject.
 */
package net.norvoto.ws.email.structure;

public interface EmailDataInterface {

    public String getEmailSubject();

}
