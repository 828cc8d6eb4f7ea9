package net.norvoto.ws.email.logic;

import java.io.File;
import java.util.Arrays;

import net.norvoto.ws.database.object.DatabaseObjectInterface;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.email.EmailBundle;
import net.norvoto.ws.email.structure.Email;
import net.norvoto.ws.email.structure.EmailAddressSet;
import net.norvoto.ws.email.structure.EmailDataInterface;
import net.norvoto.ws.email.structure.EmailTemplate;
import net.norvoto.ws.email.structure.EmailTemplateObjects;
import net.norvoto.ws.file.FileSaverInterface;
import net.norvoto.ws.print.HTMLPage;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.TempDir;

/**
 * Sends a record as an attached file: the record's own file (FileSaverInterface, e.g. an invoice
 * PDF) or its HTML page. The body is the template's, or with no template (or the "default"
 * template with id 0 or less) a short text naming the file.
 */
public class EmailObjectSender {

    private EmailObjectSender() {
    }

    public static void sendFileWithDefaultBody(DatabaseObjectInterface object, EmailTemplate template, EmailAddressSet addresses) {
        sendFileWithDefaultBody(object, template, addresses, null, object == null || object.getId() == null ? null : new RecordConnection(object));
    }

    public static void sendFileWithDefaultBody(DatabaseObjectInterface object, EmailTemplate template, EmailAddressSet addresses, HTMLPage htmlPage, RecordConnection defaultRecord) {
        if (object == null) {
            Io.showInfoMessage(EmailBundle.getString("EMAIL_SEND_PRINTOUT_VIA_EMAIL"), EmailBundle.getString("EMAIL_CANNOT_SEND_PRINTOUT_VIA_EMAIL"));
            return;
        }
        // The editor copies the file into the database before this block ends and the folder is
        // removed.
        try (TempDir tempDir = new TempDir("emailobject")) {
            File f = null;
            if (object instanceof FileSaverInterface) {
                f = ((FileSaverInterface) object).saveAsFileInDir(tempDir);
            } else if (htmlPage != null) {
                f = htmlPage.saveAsFileInDir(object, tempDir);
            }
            if (f == null || !f.exists()) {
                Io.showErrorMessage(EmailBundle.getString("EMAIL_SEND_PRINTOUT_VIA_EMAIL"), EmailBundle.getString("EMAIL_ERROR_BY_CREATING"));
                return;
            }

            Email email = new Email();
            if (template != null && template.getId() != null && template.getId() > 0) {
                email.set(template);
            } else {
                template = null;
                email.setObject(EmailTemplateObjects.getTemplateObjects().getForDatabaseObject(object));
                email.setSubject(object instanceof EmailDataInterface ? ((EmailDataInterface) object).getEmailSubject()
                        : object.getObjectName() + " (" + object.getId() + ")");
                email.setContent(EmailBundle.getString("EMAIL_ATTACHED_FILE") + ": " + f.getName());
            }
            EmailLogic.send(email, template, addresses == null ? new EmailAddressSet() : addresses,
                    Arrays.asList(f.getPath()), object.getClass(), defaultRecord, false);
        } catch (Exception e) {
            Log.error("Send object via e-mail.", e);
            Io.showErrorMessage(EmailBundle.getString("EMAIL_SEND_PRINTOUT_VIA_EMAIL"), EmailBundle.getString("EMAIL_ERROR_BY_CREATING"));
        }
    }
}
