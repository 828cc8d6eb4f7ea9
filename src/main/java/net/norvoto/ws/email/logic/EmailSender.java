/*
 * Sends one Email as a background task. run writes the email's stored attachments into a temporary
 * folder, makes sure the mail settings pass their check, then sends either one shared body or a
 * body evaluated for each linked record. Both send paths drop blocked addresses, build batches,
 * hand each batch to EmailPartSender and collect the recipients of failed batches in
 * UndeliveredEmailSaver. They then store the email as sent or show an error dialog. The
 * attachements field is filled by prepareAttachements and read by every batch, so it has to be set
 * before either send path runs.
 */
package net.norvoto.ws.email.logic;

import com.sun.mail.util.MailConnectException;

import icon.tango.TangoIcon;

import jakarta.mail.AuthenticationFailedException;
import jakarta.mail.MessagingException;
import jakarta.mail.internet.InternetAddress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.norvoto.commons.StringUtils;
import net.norvoto.commons.html.Html2Text;
import net.norvoto.ws.attachement.Attachement;
import net.norvoto.ws.attachement.AttachementEntityHandler;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.email.EmailBundle;
import net.norvoto.ws.email.structure.Email;
import net.norvoto.ws.email.structure.EmailAddress;
import net.norvoto.ws.email.structure.EmailAddressSet;
import net.norvoto.ws.email.structure.EmailSettings;
import net.norvoto.ws.email.structure.EmailTemplateObjects;
import net.norvoto.ws.email.structure.EmailType;
import net.norvoto.ws.email.surface.user.EmailErrorListDialog;
import net.norvoto.ws.general.ProgressInterface;
import net.norvoto.ws.status.StatusBar;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.TempDir;

/**
 * Implements Runnable so that a caller can start it on its own Thread, as EmailTemplateLogic does.
 */
public class EmailSender implements Runnable {

    private final EmailSettings settings;

    private final Email email;

    private final ProgressInterface progress;

    /**
     * Split from the settings' blocked list once in the constructor, so later edits to the
     * settings do not reach an existing sender.
     */
    private final String[] blockedEmailAddresses;

    /**
     * Stays null when the email has no id, because prepareAttachements then returns an empty set
     * without assigning it; UndeliveredEmailSaver.store checks for this null.
     */
    private Set<Attachement> attachements;

    /**
     * Record to bind every recipient to when the content has template fields; may be null, as when
     * the email comes from EmailTemplateLogic.
     */
    private final RecordConnection mainRecord;

    /**
     * When true, mainRecord is not applied, so each recipient keeps whatever record it already
     * carries.
     */
    private final boolean hasMoreRecordId;

    public EmailSender(Email email, EmailSettings settings, RecordConnection mainRecord, boolean hasMoreRecordId) {
        this.email = email;
        this.settings = settings;
        // Taken from the status bar singleton at construction, so all progress updates from run go
        // to that shared bar.
        this.progress = StatusBar.getInstance().progress();
        blockedEmailAddresses = Email.splitAddresses(settings.getBlocked()).toArray(new String[0]);
        this.mainRecord = mainRecord;
        this.hasMoreRecordId = hasMoreRecordId;
    }

    @Override
    public void run() {
        try {
            // TempDir is passed where a File is expected, and this try-with-resources closes it
            // only after every batch has been sent, so the attachment files written into it exist
            // for all sends.
            try (TempDir tempDir = new TempDir("emailsend")) {

                prepareAttachements(tempDir);

                // Attachments are already written when the check runs; a false result ends run
                // without sending or storing anything.
                if (!checkEmailSettings()) {
                    return;
                }

                EmailTemplateObjects templateObjects = EmailTemplateObjects.getTemplateObjects();
                boolean hasTemplateField = templateObjects.hasTemplateField(email.getContent());
                // Plain content is sent once to every recipient: force=true takes addresses with
                // or without a record, and hasTemplate=false skips the confirmation question.
                if (hasTemplateField) {
                    // With a single main record every recipient is bound to it, so the record path
                    // reaches them all. Otherwise recipients without a record get the raw template
                    // after a question, and recipients with a record get content evaluated for
                    // their own record.
                    if (mainRecord != null && !hasMoreRecordId) {
                        updateRecordIds(mainRecord);
                        sendEmailsWithRecordId(tempDir);
                    } else {
                        sendEmailsWithNoRecordId(tempDir, false, true);
                        sendEmailsWithRecordId(tempDir);
                    }
                } else {
                    sendEmailsWithNoRecordId(tempDir, true, false);
                }
            } catch (IOException | MessagingException e) {
                Log.error("Error during e-mail sending.", e);
            }
        } catch (Exception e) {
            Log.error("E-mail sender error.", e);
        }
    }

    /**
     * An invalid record leaves all addresses unchanged; otherwise the same record object is set on
     * each To, Cc and Bcc address.
     */
    private void updateRecordIds(RecordConnection record) {
        if (!record.isValid()) {
            return;
        }
        if (email.to != null) {
            for (EmailAddress address : email.to) {
                address.record = record;
            }
        }
        if (email.copy != null) {
            for (EmailAddress address : email.copy) {
                address.record = record;
            }
        }
        if (email.blindCopy != null) {
            for (EmailAddress address : email.blindCopy) {
                address.record = record;
            }
        }
    }

    /**
     * Sends the same unevaluated content to the chosen recipients in batches. force=true takes
     * every address; force=false takes only those without a record. hasTemplate=true asks the user
     * first, and declining returns with nothing sent or stored. Exceptions inside are logged, not
     * thrown.
     */
    private void sendEmailsWithNoRecordId(File tempFolder, boolean force, boolean hasTemplate) throws MessagingException, IOException {

        int n = 0;
        boolean error = false;
        Exception exception = null;

        try {
            // A missing field becomes an empty set, so the removeAll and size calls below never
            // see null.
            EmailAddressSet toAddresses = email.getTo()==null?new EmailAddressSet():force?email.getTo():email.getTo().getAddressSetWithNoRecord();
            EmailAddressSet ccAddresses = email.getCopy()==null?new EmailAddressSet():force?email.getCopy():email.getCopy().getAddressSetWithNoRecord();
            EmailAddressSet bccAddresses = email.getBlindCopy()==null?new EmailAddressSet():force?email.getBlindCopy():email.getBlindCopy().getAddressSetWithNoRecord();

            toAddresses.removeAll(blockedEmailAddresses);
            ccAddresses.removeAll(blockedEmailAddresses);
            bccAddresses.removeAll(blockedEmailAddresses);

            // When filtering and blocking leave no address, the method returns before any address
            // is built or any question is shown.
            int unblockedAddressCount = toAddresses.size()+ccAddresses.size()+bccAddresses.size();
            if (unblockedAddressCount==0) {
                return;
            }

            InternetAddress[] fromAddresses = new InternetAddress[] {new InternetAddress(settings.getFrom(), settings.getFromPersonal())};
            InternetAddress[] replyToAddresses = new EmailAddressSet(settings.getReplyTo()).getInternetAddressArray();

            List<InternetAddress[]> toAddressBook = createAddressBook(toAddresses.getInternetAddressArray());
            List<InternetAddress[]> ccAddressBook = createAddressBook(ccAddresses.getInternetAddressArray());
            List<InternetAddress[]> bccAddressBook = createAddressBook(bccAddresses.getInternetAddressArray());

            // The number of batches is the longest of the three chunk lists. With a limit of 100,
            // 250 To and 30 Cc addresses give 3 To chunks and 1 Cc chunk, so n is 3 and only the
            // first message carries Cc.
            n = Math.max(toAddressBook.size(), Math.max(ccAddressBook.size(), bccAddressBook.size()));
            if (n==0) {
                return;
            }

            if (hasTemplate) {
                if (!Io.showQuestionDialog(EmailBundle.getString("EMAIL_SENDING_EMAIL"), EmailBundle.getString("TEMPLATE_NORECORDID_QUESTION"))) {
                    return;
                }
            }

            progress.setIndeterminate(false);
            progress.setMinimum(0);
            progress.setMaximum(n);
            progress.setMessage(EmailBundle.getString("EMAIL_SENDING_EMAIL")+"...");

            UndeliveredEmailSaver undeliveredSaver = new UndeliveredEmailSaver();

            // Batch i pairs the i-th chunk of each book; a book with fewer chunks passes null for
            // the later batches.
            for (int i=0;i<n;i++) {

                progress.setValue(i+1);

                EmailPartSender sender = new EmailPartSender(email.getSubject(),
                                                             fromAddresses,
                                                             replyToAddresses,
                                                             i<toAddressBook.size()?toAddressBook.get(i):null,
                                                             i<ccAddressBook.size()?ccAddressBook.get(i):null,
                                                             i<bccAddressBook.size()?bccAddressBook.get(i):null,
                                                             settings, attachements, tempFolder, email.getContent());
                sender.call();
                // A failure does not stop the later batches. error stays true once set, and
                // exception keeps only the last failing batch's exception, which is the one
                // handleError reports.
                if (sender.error) {
                    error = sender.error;
                    exception = sender.exception;
                    undeliveredSaver.addUndeliveredAddresses(sender);
                }
            }

            // Runs before the outcome branch, so failed recipients are saved as an unsent copy
            // before the error dialog appears.
            undeliveredSaver.store();

            if (error) {
                progress.clear();
                progress.setMessage(EmailBundle.getString("EMAIL_SENDING_ERROR"));
                handleError(exception, undeliveredSaver);
            } else {
                // Only a send with no failed batch marks the email as sent.
                storeSentEmail();
                progress.clear();
                progress.setMessage(EmailBundle.getString("EMAILS_SENDED"));
            }
        } catch (Exception e) {
            Log.error("Send emails without record id.", e);
        }
    }

    /**
     * Sends one message per linked record, to that record's addresses, with the content evaluated
     * against that record. Addresses without a record are ignored here. Exceptions inside are
     * logged, not thrown.
     */
    private void sendEmailsWithRecordId(File tempFolder) throws MessagingException, IOException {

        boolean error = false;
        Exception exception = null;

        try {
            EmailAddressSet toAddresses = email.getTo()==null?new EmailAddressSet():email.getTo().getAddressSetWithRecord();
            EmailAddressSet ccAddresses = email.getCopy()==null?new EmailAddressSet():email.getCopy().getAddressSetWithRecord();
            EmailAddressSet bccAddresses = email.getBlindCopy()==null?new EmailAddressSet():email.getBlindCopy().getAddressSetWithRecord();

            toAddresses.removeAll(blockedEmailAddresses);
            ccAddresses.removeAll(blockedEmailAddresses);
            bccAddresses.removeAll(blockedEmailAddresses);

            int unblockedAddressCount = toAddresses.size()+ccAddresses.size()+bccAddresses.size();
            if (unblockedAddressCount==0) {
                return;
            }

            InternetAddress[] fromAddresses = new InternetAddress[] {new InternetAddress(settings.getFrom(), settings.getFromPersonal())};
            InternetAddress[] replyToAddresses = new EmailAddressSet(settings.getReplyTo()).getInternetAddressArray();

            // Gives one group per distinct record across To, Cc and Bcc, so the number of messages
            // equals the number of records.
            Set<AddressGroup> addressGroups = createAddressGroups(toAddresses, ccAddresses, bccAddresses);

            if (addressGroups.isEmpty()) {
                return;
            }

            EmailTemplateObjects templateObjects = EmailTemplateObjects.getTemplateObjects();
            String evauatedContent = null;

            progress.setIndeterminate(false);
            progress.setMinimum(0);
            progress.setMaximum(addressGroups.size());
            progress.setMessage(EmailBundle.getString("EMAIL_SENDING_EMAIL")+"...");

            int i = 0;

            UndeliveredEmailSaver undeliveredSaver = new UndeliveredEmailSaver();

            for (AddressGroup addressGroup : addressGroups) {

                progress.setValue(++i);

                // Evaluated again for each group; the variable keeps the last result for the
                // single-group case below.
                evauatedContent = templateObjects.evaluate(addressGroup.record, email.getContent());

                EmailPartSender sender = new EmailPartSender(email.getSubject(),
                                                             fromAddresses,
                                                             replyToAddresses,
                                                             addressGroup.toAddresses,
                                                             addressGroup.ccAddresses,
                                                             addressGroup.bccAddresses,
                                                             settings, attachements, tempFolder, evauatedContent);
                sender.call();
                if (sender.error) {
                    error = true;
                    exception = sender.exception;
                    undeliveredSaver.addUndeliveredAddresses(sender);
                }
            }
            // With exactly one group, the personalised text replaces the email's content, so the
            // stored email shows what was sent. With several groups the template text is kept.
            if (addressGroups.size()==1) {
                email.setContent(evauatedContent);
            }

            undeliveredSaver.store();

            // undeliveredSaver.store has already set the type to unsent when any address failed,
            // so this store saves the original email as unsent, with content personalised if only
            // one record-linked address remains.
            if (error) {
                EmailTools.evaluateIfOneAddress(email);
                Database.getInstance().getEntityHandler().store(email);

                progress.clear();
                progress.setMessage(EmailBundle.getString("EMAIL_SENDING_ERROR"));
                handleError(exception, undeliveredSaver);
            } else {
                storeSentEmail();
                progress.clear();
                progress.setMessage(EmailBundle.getString("EMAILS_SENDED"));
            }
        } catch (Exception e) {
            Log.error("Send emails with record id.", e);
        }
    }

    /**
     * The record set is the union of the keys of all three maps. map.get gives null for a record
     * that has no address in a field, so a group's arrays may be null, which EmailPartSender then
     * receives.
     */
    private Set<AddressGroup> createAddressGroups(EmailAddressSet toAddresses, EmailAddressSet ccAddresses, EmailAddressSet bccAddresses) {
        Set<AddressGroup> groups = new HashSet<>();
        Map<RecordConnection, InternetAddress[]> toStringMap = toAddresses.getInternetAddressMap();
        Map<RecordConnection, InternetAddress[]> ccStringMap = ccAddresses.getInternetAddressMap();
        Map<RecordConnection, InternetAddress[]> bccStringMap = bccAddresses.getInternetAddressMap();
        Set<RecordConnection> records = new HashSet<>();
        records.addAll(toStringMap.keySet());
        records.addAll(ccStringMap.keySet());
        records.addAll(bccStringMap.keySet());
        for (RecordConnection record : records) {
            groups.add(new AddressGroup(record, toStringMap.get(record), ccStringMap.get(record), bccStringMap.get(record)));
        }
        return groups;
    }

    /**
     * Loads the attachments linked to the email id under EMAIL_ATTACHEMENT and writes each one's
     * bytes into tempFolder as fileName.extension. Two attachments with the same name and
     * extension write the same path, so the file ends up with the later one's content.
     */
    private Set<Attachement> prepareAttachements(File tempFolder) throws IOException {
        if (email.getId() != null) {
            attachements = new AttachementEntityHandler().getSet("EMAIL_ATTACHEMENT", email.getId());
            if (attachements.size() > 0) {
                for (Attachement attachement : attachements) {
                    String path = tempFolder + "/" + attachement.getFileName() + "." + attachement.getExtension();
                    byte[] content = attachement.getContent();
                    try (FileOutputStream fos = new FileOutputStream(new File(path))) {
                        fos.write(content);
                    }
                }
            }
            return attachements;
        } else {
            return Collections.emptySet();
        }
    }

    /**
     * Returns true if the settings pass. Otherwise it opens the settings dialog and returns that
     * dialog's result without checking again, so the loop body runs at most once.
     */
    private boolean checkEmailSettings() {
        boolean checkOk = false;
        while (!checkOk) {
            checkOk = settings.checkBeforeSend();
            if (!checkOk) {
                return EmailSettings.showSettingsDialog();
            }
        }
        return true;
    }

    // Splits the addresses into chunks of at most 100 recipients.
    private List<InternetAddress[]> createAddressBook(InternetAddress[] addresses) {
        InternetAddress[] array = addresses;
        List<InternetAddress[]> book = new ArrayList<>();
        // Without this return the loop below would add one empty chunk, and callers would count a
        // batch with no recipients.
        if (array.length == 0) {
            return book;
        }
        // Each pass cuts the first ADDRESS_COUNT_LIMIT entries off the remaining array until the
        // rest fits; the rest is then added as the last, possibly shorter, chunk.
        while (array != null) {
            if (array.length <= Email.ADDRESS_COUNT_LIMIT) {
                book.add(array);
                array = null;
            } else {
                InternetAddress[] part1 = new InternetAddress[Email.ADDRESS_COUNT_LIMIT];
                InternetAddress[] part2 = new InternetAddress[array.length - Email.ADDRESS_COUNT_LIMIT];
                System.arraycopy(array, 0, part1, 0, part1.length);
                System.arraycopy(array, Email.ADDRESS_COUNT_LIMIT, part2, 0, part2.length);
                book.add(part1);
                array = part2;
            }
        }
        return book;
    }

    /**
     * Turns the exception type into a user-facing reason, wraps it in an HTML message and offers
     * the settings dialog. Which dialog is used depends on whether any undelivered addresses were
     * recorded.
     */
    private void handleError(Exception e, UndeliveredEmailSaver undeliveredSaver) {
        Log.warning("Send e-mail.", e);
        String error = "";
        if (e instanceof AuthenticationFailedException) {
            error = EmailBundle.getString("EMAIL_AUTHENTICATION_ERROR");
        } else if (e instanceof MailConnectException) {
            // A connection failure is told apart by its cause: refused connection, unknown SMTP
            // host (named from the settings), or anything else.
            if (e.getCause() instanceof ConnectException) {
                error = EmailBundle.getString("EMAIL_NO_NETWORK_CONNECTION");
            } else if (e.getCause() instanceof UnknownHostException) {
                error = EmailBundle.getString("EMAIL_COULD_NOT_CONNECT_TO_SMTP") + ": " + settings.getHost() + ".";
            } else {
                error = EmailBundle.getString("EMAIL_CONNECTION_ERROR");
            }
        } else {
            // Other messages may contain HTML and are converted to plain text. A parse failure is
            // ignored, so whatever text was parsed up to then, possibly none, is shown.
            Html2Text ht = new Html2Text();
            try {
                ht.parse(e.getLocalizedMessage());
            } catch (Exception ex) {
            }
            error = EmailBundle.getString("EMAIL_ERROR") + ": " + StringUtils.maximizeString(ht.getText(), 100, true);
        }
        String message = "<html><b>" + EmailBundle.getString("EMAIL_FAILED_TO_SEND") + "</b><br>"
                + EmailBundle.getString("EMAIL_CHECK_EMAIL_SERVER_SETTINGS") + "<br><br>"
                + "<font color=red><b>" + error + "</b></font></html>";
        if (undeliveredSaver.hasUnsent()) {
            EmailErrorListDialog errorDialog = new EmailErrorListDialog();
            errorDialog.setEmailAddressSet(undeliveredSaver.getAllUndelivered());
            errorDialog.setMessage(message);
            errorDialog.initialize();
            SuperDialog superDialog = new SuperDialog(errorDialog);
            // The cancel button is relabelled as the settings button, so a false result from
            // showDialog below means the user asked for the settings.
            superDialog.setCancelLabel(EmailBundle.getString("EMAIL_SETTINGS"));
            superDialog.setCancelIcon(TangoIcon.get("emblems/emblem-system", 22));
            if (!superDialog.showDialog()) {
                EmailSettings.showSettingsDialog();
            }
        } else {
            int result = Io.showErrorDialog(EmailBundle.getString("EMAIL_SEND_EMAIL"), message, new Object[]{EmailBundle.getString("EMAIL_SETTINGS"), EmailBundle.getString("EMAIL_OK")});
            // Option 0 is the first entry of the options array, the settings button.
            if (result == 0) {
                EmailSettings.showSettingsDialog();
            }
        }
    }

    /**
     * Collects the recipients of every failed batch within one send call, kept apart by To, Cc and
     * Bcc, and stores them together as a single unsent copy of the email.
     */
    private class UndeliveredEmailSaver {

        private final EmailAddressSet toUndelivered = new EmailAddressSet();

        private final EmailAddressSet ccUndelivered = new EmailAddressSet();

        private final EmailAddressSet bccUndelivered = new EmailAddressSet();

        public void addUndeliveredAddresses(EmailPartSender sender) {
            this.toUndelivered.addAll(sender.to);
            this.ccUndelivered.addAll(sender.cc);
            this.bccUndelivered.addAll(sender.bcc);
        }

        public EmailAddressSet getAllUndelivered() {
            EmailAddressSet all = new EmailAddressSet();
            all.addAll(this.toUndelivered);
            all.addAll(this.ccUndelivered);
            all.addAll(this.bccUndelivered);
            return all;
        }

        /**
         * Does nothing when no batch failed. Otherwise it stores a copy of the email holding only
         * the failed recipients and marks the original email's type as unsent as well.
         */
        private void store() {
            if (toUndelivered.isEmpty() && ccUndelivered.isEmpty() && bccUndelivered.isEmpty()) {
                return;
            }
            Email undeliveredMail = new Email();
            undeliveredMail.set(email);
            undeliveredMail.setTo(toUndelivered);
            undeliveredMail.setCopy(ccUndelivered);
            undeliveredMail.setBlindCopy(bccUndelivered);
            undeliveredMail.setType(EmailType.UNSENT_TYPE);
            Database.getInstance().getEntityHandler().store(undeliveredMail);
            email.type = EmailType.UNSENT_TYPE;
            // Each attachment is stored again with a null id and the new email's id as connection,
            // so the unsent copy gets attachment records of its own.
            if (undeliveredMail.id != null && attachements != null) {
                for (Attachement attachement : attachements) {
                    attachement.setContent(attachement.getContent());
                    attachement.setConnectionId(undeliveredMail.id);
                    attachement.setId(null);
                    Database.getInstance().getEntityHandler().store(attachement);
                }
            }
        }

        public boolean hasUnsent() {
            return !toUndelivered.isEmpty() || !ccUndelivered.isEmpty() || !bccUndelivered.isEmpty();
        }
    }

    private void storeSentEmail() {
        // Sets the type before storing, so the saved record is marked as sent.
        email.setType(EmailType.SENT_TYPE);
        Database.getInstance().getEntityHandler().store(email);
    }

    /**
     * Holds the three address arrays for one record. equals and hashCode use only the record, so a
     * HashSet keeps at most one group per record.
     */
    private class AddressGroup {

        private RecordConnection record;

        private InternetAddress[] toAddresses;

        private InternetAddress[] ccAddresses;

        private InternetAddress[] bccAddresses;

        public AddressGroup(RecordConnection record, InternetAddress[] toAddresses, InternetAddress[] ccAddresses, InternetAddress[] bccAddresses) {
            this.record = record;
            this.toAddresses = toAddresses;
            this.ccAddresses = ccAddresses;
            this.bccAddresses = bccAddresses;
        }

        @Override
        public int hashCode() {
            int hash = 7;
            hash = 23 * hash + Objects.hashCode(this.record);
            return hash;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final AddressGroup other = (AddressGroup) obj;
            if (!Objects.equals(this.record, other.record)) {
                return false;
            }
            return true;
        }

    }

}
