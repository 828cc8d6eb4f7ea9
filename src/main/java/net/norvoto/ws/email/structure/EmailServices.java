/*
 * A fixed catalogue of mail providers. getSmtpAddresses lists their SMTP hosts in LIST order.
 * findForAddress returns the first provider whose suffix ends the given address, and
 * findSmtpForAddress maps that provider to its host, giving null when nothing matches. The entries
 * are instance fields, so each EmailServices object builds its own list.
 */
package net.norvoto.ws.email.structure;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class EmailServices {

    private final EmailService GMAIL = new EmailService("GMail", "smtp.gmail.com", "gmail.com");
    private final EmailService YAHOO = new EmailService("Yahoo", "smtp.mail.yahoo.com", "yahoo.com");
    private final EmailService ZOHO = new EmailService("Zoho", "smtp.zoho.com", "zoho.com");
    private final EmailService LIVE = new EmailService("Outlook", "smtp.live.com", "live.com");
    private final EmailService MAIL = new EmailService("Mail.com", "smtp.mail.com", "mail.com");
    private final EmailService GMX = new EmailService("", "smtp.gmx.com", "gmx.com");
    private final EmailService MESSAGINGENGINE = new EmailService("GMX", "mail.messagingengine.com", "messagingengine.com");
    private final EmailService HUSHMAIL = new EmailService("Hushmail", "smtp.hushmail.com", "hushmail.com");
    private final EmailService INBOX = new EmailService("Inbox.com", "my.inbox.com", "inbox.com");

    /**
     * The list is unmodifiable, and its order decides which provider wins when several suffixes
     * fit.
     */
    public final List<EmailService> LIST = Collections.unmodifiableList(
            Arrays.asList(GMAIL, YAHOO, ZOHO, LIVE, MAIL, GMX,
            MESSAGINGENGINE, HUSHMAIL, INBOX));

    public String[] getSmtpAddresses() {
        String[] array = new String[LIST.size()];
        for (int i = 0; i < LIST.size(); i++) {
            array[i] = LIST.get(i).getSmtpAddress();
        }
        return array;
    }

    public EmailService findForAddress(String address) {
        for (EmailService service : LIST) {
            if (address.endsWith(service.getEmailSuffix())) {
                return service;
            }
        }
        return null;
    }

    public String findSmtpForAddress(String address) {
        EmailService service = findForAddress(address);
        // Gives null when no provider's suffix matches the address.
        return service == null ? null : service.getSmtpAddress();
    }
}
