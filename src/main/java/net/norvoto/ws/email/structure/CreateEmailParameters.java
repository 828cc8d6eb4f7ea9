package net.norvoto.ws.email.structure;

import java.util.Collection;

import net.norvoto.ws.database.structure.RecordConnection;

/**
 * This parameters class allows to create an email for a specified template
 * @see EmailTemplate
 * <p> You can set a specified mail template, a set of attachments, the subject
 * and the content of the email.
 * It is also possible to specify a {@link RecordConnection} which will be used
 * by default, if one mail is sent to each address on it's own.
 * </p>
 */
public class CreateEmailParameters {

    /** The email template object to create the email for */
    public EmailTemplateObjectInterface object;
    /** A list of addresses to send the template to */
    public EmailAddressSet addresses;
    /** The custom subject of the email */
    public String subject;
    /** The custom content of the email */
    public String content;
    /**
     * Whether the content should be editable or not.
     * Default is {@code true}.
     */
    public boolean contentEditable = true;
    /** The name of file attachements to add to the created email */
    public Collection<String> attachements;
    /**
     * If all mail are sent per address on their own, there will be a
     * recordconnection dialog for each mail. This field allows a default
     * value to be set to not bother the user when he does not care.
     */
    public RecordConnection defaultRecord;

}
