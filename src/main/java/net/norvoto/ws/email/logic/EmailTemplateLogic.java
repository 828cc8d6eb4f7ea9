/*
 * Builds an email from a template and starts sending it on a separate low-priority thread. The
 * email is created only after a licence limit and the saved mail settings have been checked.
 */
package net.norvoto.ws.email.logic;

import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.email.EmailBundle;
import net.norvoto.ws.email.structure.Email;
import net.norvoto.ws.email.structure.EmailSettings;
import net.norvoto.ws.email.structure.EmailTemplate;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;

public class EmailTemplateLogic {

    /**
     * When the application is not activated and more than 25 EMAIL records exist, nothing is sent.
     * inBackground decides whether the refusal is only logged or shown in a dialog.
     */
    public static void send(EmailTemplate template, boolean inBackground) {
        if (!Configuration.getInstance().isApplicationActivated()) {
            if (Database.getInstance().getRecordCount("EMAIL", null)>25) {
                if (inBackground) {
                    Log.warning("Application is not activated for sending more e-mails.");
                } else {
                    Io.showInfoMessage(EmailBundle.getString("EMAIL_CREATE_EMAIL"),
                                       EmailBundle.getString("LICENCE_NEEDED_TO_CREATE_MORE_EMAILS"));
                }
                return;
            }
        }

        EmailSettings settings = new EmailSettings();
        settings.load();

        // A failed check returns silently here, without opening the settings dialog.
        if (!settings.checkBeforeSend()) {
            return;
        }

        Email email = new Email();
        email.set(template);

        // With a null main record, content that has template fields takes EmailSender's path that
        // asks about recipients without a record and then sends per record. Priority 3 is below
        // the normal thread priority of 5.
        Thread t = new Thread(new EmailSender(email, settings, null, false));
        t.setPriority(3);
        t.start();
    }

    private EmailTemplateLogic() {
    }

}
