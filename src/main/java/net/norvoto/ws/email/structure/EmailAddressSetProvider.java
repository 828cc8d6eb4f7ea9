/*
 * Implemented by sources that hand out an EmailAddressSet, given a boolean useRecords flag.
 */
package net.norvoto.ws.email.structure;

public interface EmailAddressSetProvider {

    public EmailAddressSet getEmailAddressSet(boolean useRecords);

}
