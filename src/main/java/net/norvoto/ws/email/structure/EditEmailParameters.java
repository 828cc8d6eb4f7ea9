package net.norvoto.ws.email.structure;

import java.util.Collection;

import net.norvoto.ws.database.structure.RecordConnection;

/**
 * This parameters class allows to edit an existing email
 * @see Email
 */
public class EditEmailParameters {

    /**
     * The email to edit; the other fields only add to or restrict how it is edited.
     */
    public Email email;
    /** A list of addresses to send the template to */
    public EmailAddressSet addresses;
    /** File attachments to add to the created email */
    public Collection<String> attachements;
    /** The email template object will only be editable from it's origin */
    public Class exclusiveObjectClass;
    /**
     * If all mail are sent per address on their own, there will be a
     * recordconnection dialog for each mail. This field allows a default
     * value to be set to not bother the user when he does not care.
     */
    public RecordConnection defaultRecord;

}
