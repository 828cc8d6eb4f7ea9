/*
 * Attachment data structure for e-mail templates, built on the shared attachment structure with
 * the name EMAIL_TEMPLATE_ATTACHEMENT.
 */
package net.norvoto.ws.email.database;

import net.norvoto.ws.attachement.AttachementDataStructure;

public class EmailTemplateAttachementDataStructure extends AttachementDataStructure {
    public EmailTemplateAttachementDataStructure() {
        super("EMAIL_TEMPLATE_ATTACHEMENT");
    }
}
