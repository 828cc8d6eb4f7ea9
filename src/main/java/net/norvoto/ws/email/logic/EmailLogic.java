package net.norvoto.ws.email.logic;

import java.util.Collection;

import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.email.EmailBundle;
import net.norvoto.ws.email.structure.Email;
import net.norvoto.ws.email.structure.EmailAddressSet;
import net.norvoto.ws.email.structure.EmailSettings;
import net.norvoto.ws.email.structure.EmailTemplate;
import net.norvoto.ws.email.structure.EmailTemplateObjects;
import net.norvoto.ws.email.structure.EmailType;
import net.norvoto.ws.email.surface.user.EmailEditorDialog;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;

/**
 * Sending of e-mails: a stored e-mail goes out on a background thread (EmailSender); an e-mail
 * made from a template, or with files or addresses to add, is first shown in the editor.
 */
public class EmailLogic {

    private EmailLogic() {
    }

    /**
     * Sends a stored e-mail on a background thread. Unless the application is activated, sending
     * stops once more than 25 e-mails are stored. With inBackground nothing is asked: wrong
     * settings are only logged.
     */
    public static void send(Email email, boolean inBackground, RecordConnection mainRecord, boolean hasMoreRecordId) {
        if (!checkLicence(inBackground)) {
            return;
        }

        EmailSettings settings = new EmailSettings();
        settings.load();

        if (inBackground && !settings.checkBeforeSend()) {
            Log.warning("E-mail settings are not complete, e-mail is not sent.");
            return;
        }

        Thread t = new Thread(new EmailSender(email, settings, mainRecord, hasMoreRecordId), "EmailSender");
        t.setPriority(3);
        t.start();
    }

    public static void send(Email email, EmailTemplate template) {
        send(email, template, null, null, null, null, false);
    }

    public static void send(Email email, EmailTemplate template, EmailAddressSet addresses, RecordConnection defaultRecord, boolean hasMoreRecordId) {
        send(email, template, addresses, null, null, defaultRecord, hasMoreRecordId);
    }

    public static void send(Email email, EmailTemplate template, EmailAddressSet addresses, Collection<String> files, RecordConnection defaultRecord, boolean hasMoreRecordId) {
        send(email, template, addresses, files, null, defaultRecord, hasMoreRecordId);
    }

    /**
     * A stored e-mail with recipients and nothing to add is sent at once. Otherwise the e-mail
     * (made from the template when none is given) is opened in the editor with the addresses, the
     * template's attachments and the files, and it is stored and sent from there.
     *
     * @param objectClass The class of the records the e-mail is about; it restricts the template
     * fields to that object.
     * @param defaultRecord The record template fields are filled from for addresses without one.
     */
    public static void send(Email email, EmailTemplate template, EmailAddressSet addresses, Collection<String> files, Class objectClass, RecordConnection defaultRecord, boolean hasMoreRecordId) {
        try {
            if (email == null) {
                email = new Email();
                if (template != null) {
                    email.set(template);
                }
            }

            if (template == null && (files == null || files.isEmpty()) && (addresses == null || addresses.isEmpty())
                    && email.getId() != null && hasRecipients(email)) {
                send(email, false, defaultRecord, hasMoreRecordId);
                return;
            }

            if (!checkLicence(false)) {
                return;
            }

            EmailSettings settings = new EmailSettings();
            settings.load();
            // As for a new e-mail in the editor: sender and reply address come from the settings.
            if (email.getSender() == null) {
                email.setSender(new EmailAddressSet(settings.getFrom()));
            }
            if (email.getReplyTo() == null) {
                email.setReplyTo(new EmailAddressSet(settings.getReplyTo()));
            }

            EmailEditorDialog dialog = new EmailEditorDialog();
            dialog.setHeaderTitle(EmailBundle.getString("EMAIL_SEND_EMAIL"));
            dialog.setDefaultRecord(defaultRecord);
            dialog.set(email);
            dialog.initialize();
            if (objectClass != null && EmailTemplateObjects.getTemplateObjects().getForObjectClass(objectClass) != null) {
                dialog.setExclusiveObjectClass(objectClass);
                dialog.setObject(EmailTemplateObjects.getTemplateObjects().getForObjectClass(objectClass));
            }
            if (addresses != null && !addresses.isEmpty()) {
                if (settings.isBlindAddressAutoSet() && addresses.size() > 1) {
                    dialog.setBlindCopy(addresses);
                } else {
                    dialog.setTo(addresses);
                }
            }
            dialog.addTemplateAttachements(template);
            if (files != null && !files.isEmpty()) {
                dialog.addAttachements(files);
            }

            SuperDialog sd = new SuperDialog(dialog);
            sd.setButtonsVisible(false);
            try {
                if (sd.showDialog()) {
                    handleEditorAction(dialog, email.getId() == null || email.getType() == EmailType.SENT_TYPE, defaultRecord, hasMoreRecordId);
                }
            } finally {
                dialog.deinitialize();
            }
        } catch (Exception e) {
            Log.error("Send e-mail.", e);
            Io.showErrorMessage(EmailBundle.getString("EMAIL_SEND_EMAIL"), EmailBundle.getString("EMAIL_ERROR_BY_CREATING"));
        }
    }

    /**
     * Stores the edited e-mail as a draft with its attachments and, for the send action, sends
     * it.
     */
    private static void handleEditorAction(EmailEditorDialog dialog, boolean storeAsNew, RecordConnection defaultRecord, boolean hasMoreRecordId) {
        if (dialog.getAction() != EmailEditorDialog.EditorAction.SEND && dialog.getAction() != EmailEditorDialog.EditorAction.SAVE) {
            return;
        }
        Email email = new Email();
        email.set(dialog);
        email.setType(EmailType.DRAFT_TYPE);
        Database.getInstance().getEntityHandler().store(email);
        dialog.setId(email.getId());
        if (storeAsNew) {
            dialog.storeAttachementsAsNew();
        } else {
            dialog.storeAttachements();
        }
        if (dialog.getAction() == EmailEditorDialog.EditorAction.SEND) {
            send(email, false, defaultRecord, hasMoreRecordId);
        }
    }

    private static boolean hasRecipients(Email email) {
        return (email.getTo() != null && !email.getTo().isEmpty())
                || (email.getCopy() != null && !email.getCopy().isEmpty())
                || (email.getBlindCopy() != null && !email.getBlindCopy().isEmpty());
    }

    /**
     * Same limit as EmailTemplateLogic: without activation at most 25 stored e-mails.
     */
    private static boolean checkLicence(boolean inBackground) {
        if (!Configuration.getInstance().isApplicationActivated()) {
            if (Database.getInstance().getRecordCount(Email.TABLE_NAME, null) > 25) {
                if (inBackground) {
                    Log.warning("Application is not activated for sending more e-mails.");
                } else {
                    Io.showInfoMessage(EmailBundle.getString("EMAIL_CREATE_EMAIL"),
                            EmailBundle.getString("LICENCE_NEEDED_TO_CREATE_MORE_EMAILS"));
                }
                return false;
            }
        }
        return true;
    }
}
