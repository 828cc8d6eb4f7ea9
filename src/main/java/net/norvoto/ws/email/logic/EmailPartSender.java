package net.norvoto.ws.email.logic;

import jakarta.activation.DataHandler;
import jakarta.activation.FileDataSource;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.internet.MimeUtility;

import java.io.File;
import java.util.Date;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Callable;

import net.norvoto.commons.html.Html2Text;
import net.norvoto.ws.attachement.Attachement;
import net.norvoto.ws.email.structure.EmailSettings;

/**
 * Sends one message (one part of an e-mail with at most 100 recipients per field) over SMTP. A
 * failure is not thrown: error and exception are set, and to, cc and bcc tell which recipients
 * did not get it.
 */
public class EmailPartSender implements Callable<Boolean> {

    private final String subject;
    private final InternetAddress[] from;
    private final InternetAddress[] replyTo;
    public final InternetAddress[] to;
    public final InternetAddress[] cc;
    public final InternetAddress[] bcc;
    private final EmailSettings settings;
    private final Set<Attachement> attachements;
    private final File tempFolder;
    private final String content;

    public boolean error;
    public Exception exception;

    public EmailPartSender(String subject, InternetAddress[] from, InternetAddress[] replyTo,
            InternetAddress[] to, InternetAddress[] cc, InternetAddress[] bcc, EmailSettings settings,
            Set<Attachement> attachements, File tempFolder, String content) {
        this.subject = subject;
        this.from = from;
        this.replyTo = replyTo;
        this.to = to;
        this.cc = cc;
        this.bcc = bcc;
        this.settings = settings;
        this.attachements = attachements;
        this.tempFolder = tempFolder;
        this.content = content;
    }

    /**
     * True when the message went out.
     */
    @Override
    public Boolean call() {
        try {
            Session session = createSession(settings);
            MimeMessage message = new MimeMessage(session);
            if (from != null && from.length > 0) {
                message.addFrom(from);
            }
            if (replyTo != null && replyTo.length > 0) {
                message.setReplyTo(replyTo);
            }
            if (to != null) {
                message.setRecipients(Message.RecipientType.TO, to);
            }
            if (cc != null) {
                message.setRecipients(Message.RecipientType.CC, cc);
            }
            if (bcc != null) {
                message.setRecipients(Message.RecipientType.BCC, bcc);
            }
            message.setSubject(subject == null ? "" : subject, "UTF-8");
            message.setSentDate(new Date());

            MimeMultipart multipart = new MimeMultipart("mixed");
            multipart.addBodyPart(createBody(content));
            if (attachements != null) {
                for (Attachement attachement : attachements) {
                    // The files were written into the temp folder by the EmailSender.
                    File f = new File(tempFolder, attachement.getFileName() + "." + attachement.getExtension());
                    MimeBodyPart part = new MimeBodyPart();
                    part.setDataHandler(new DataHandler(new FileDataSource(f)));
                    part.setFileName(MimeUtility.encodeText(f.getName(), "UTF-8", null));
                    multipart.addBodyPart(part);
                }
            }
            message.setContent(multipart);
            message.saveChanges();

            send(session, message, settings);
            return true;
        } catch (Exception e) {
            error = true;
            exception = e;
            return false;
        }
    }

    /**
     * The content as HTML with a plain text alternative.
     */
    private static MimeBodyPart createBody(String content) throws MessagingException {
        String html = content == null ? "" : content;
        String text = html;
        try {
            Html2Text ht = new Html2Text();
            ht.parse(html);
            text = ht.getText();
        } catch (Exception e) {
            // The raw content stays as the plain text.
        }
        MimeMultipart alternative = new MimeMultipart("alternative");
        MimeBodyPart textPart = new MimeBodyPart();
        textPart.setText(text, "UTF-8");
        alternative.addBodyPart(textPart);
        MimeBodyPart htmlPart = new MimeBodyPart();
        htmlPart.setContent(html, "text/html; charset=UTF-8");
        alternative.addBodyPart(htmlPart);
        MimeBodyPart body = new MimeBodyPart();
        body.setContent(alternative);
        return body;
    }

    static Session createSession(EmailSettings settings) {
        Properties p = new Properties();
        String protocol = settings.isSSL() ? "smtps" : "smtp";
        p.put("mail.transport.protocol", protocol);
        p.put("mail." + protocol + ".host", settings.getHost());
        p.put("mail." + protocol + ".port", String.valueOf(settings.getPort()));
        p.put("mail." + protocol + ".auth", String.valueOf(settings.isAuthenticationEnabled()));
        p.put("mail." + protocol + ".starttls.enable", String.valueOf(settings.isStartTLSEnabled()));
        p.put("mail." + protocol + ".connectiontimeout", "30000");
        p.put("mail." + protocol + ".timeout", "60000");
        return Session.getInstance(p);
    }

    static void send(Session session, MimeMessage message, EmailSettings settings) throws MessagingException {
        try (Transport transport = session.getTransport(settings.isSSL() ? "smtps" : "smtp")) {
            if (settings.isAuthenticationEnabled()) {
                transport.connect(settings.getHost(), settings.getPort(), settings.getName(), new String(settings.getPassword()));
            } else {
                transport.connect(settings.getHost(), settings.getPort(), null, null);
            }
            transport.sendMessage(message, message.getAllRecipients());
        }
    }
}
