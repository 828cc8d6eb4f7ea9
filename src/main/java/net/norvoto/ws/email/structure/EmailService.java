/*
 * Immutable description of a mail provider: a display name, an SMTP host, and the address suffix
 * that EmailServices matches against the end of an address. toString returns the name, so an
 * instance can be displayed directly in lists.
 */
package net.norvoto.ws.email.structure;

public class EmailService {
    
    private final String name;
    private final String smtpAddress;
    private final String emailSuffix;

    public EmailService(String name, String smtpAddress, String emailSuffix) {
        this.name = name;
        this.smtpAddress = smtpAddress;
        this.emailSuffix = emailSuffix;
    }

    @Override
    public String toString() {
        return name;
    }

    public String getName() {
        return name;
    }

    public String getSmtpAddress() {
        return smtpAddress;
    }

    public String getEmailSuffix() {
        return emailSuffix;
    }
}
