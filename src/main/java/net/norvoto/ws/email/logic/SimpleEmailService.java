package net.norvoto.ws.email.logic;

import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Session;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import java.io.UnsupportedEncodingException;
import java.util.Date;

import net.norvoto.ws.email.EmailBundle;
import net.norvoto.ws.email.structure.EmailAddressSet;
import net.norvoto.ws.email.structure.EmailSettings;

/**
 * Sends one HTML message at once, on the caller's thread, over the SMTP server of the e-mail
 * settings. Nothing is stored; failures are thrown.
 */
public class SimpleEmailService {

    private SimpleEmailService() {
    }

    public static void sendMail(String subject, String htmlContent, String address) throws MessagingException, UnsupportedEncodingException {
        EmailSettings settings = new EmailSettings();
        settings.load();
        if (!settings.checkBeforeSend()) {
            throw new MessagingException(EmailBundle.getString("EMAIL_CHECK_EMAIL_SERVER_SETTINGS"));
        }
        InternetAddress[] recipients = new EmailAddressSet(address).getInternetAddressArray();
        if (recipients.length == 0) {
            throw new MessagingException(EmailBundle.getString("EMAIL_ADDRESS_INVALID_WARNING") + ": " + address);
        }

        Session session = EmailPartSender.createSession(settings);
        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(settings.getFrom(), settings.getFromPersonal(), "UTF-8"));
        InternetAddress[] replyTo = new EmailAddressSet(settings.getReplyTo()).getInternetAddressArray();
        if (replyTo.length > 0) {
            message.setReplyTo(replyTo);
        }
        message.setRecipients(Message.RecipientType.TO, recipients);
        message.setSubject(subject == null ? "" : subject, "UTF-8");
        message.setSentDate(new Date());
        message.setContent(htmlContent == null ? "" : htmlContent, "text/html; charset=UTF-8");
        message.saveChanges();
        EmailPartSender.send(session, message, settings);
    }
}
