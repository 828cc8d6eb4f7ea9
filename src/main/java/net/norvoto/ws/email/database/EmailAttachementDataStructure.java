/*
 * Attachment data structure for e-mails, built on the shared attachment structure with the name
 * EMAIL_ATTACHEMENT.
 */
package net.norvoto.ws.email.database;

import net.norvoto.ws.attachement.AttachementDataStructure;

public class EmailAttachementDataStructure extends AttachementDataStructure {
    public EmailAttachementDataStructure() {
        super("EMAIL_ATTACHEMENT");
    }
}
