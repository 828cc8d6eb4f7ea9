package net.norvoto.ws.email.logic;

import net.norvoto.commons.StringUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.email.EmailBundle;
import net.norvoto.ws.system.EmailSendingOperation;
import net.norvoto.ws.system.Info;

/**
 * Sends the user's message to the developers. The address is the "email.developer.address"
 * database setting; without it nothing can be sent.
 */
public class DeveloperMessageSendingOperation implements EmailSendingOperation {

    public static final String ADDRESS_KEY = "email.developer.address";

    @Override
    public void send(String text) {
        String address = Database.getInstance().getSettings().get(ADDRESS_KEY, (String) null);
        if (StringUtils.isNullOrEmpty(address)) {
            throw new IllegalStateException(EmailBundle.getString("EMAIL_DEVELOPER_ADDRESS_MISSING"));
        }
        String subject = EmailBundle.getString("EMAIL_DEVELOPER_MESSAGE") + " (" + Info.getInstance().getName() + " " + Info.getInstance().getPublicVersion() + ")";
        StringBuilder sb = new StringBuilder();
        sb.append("<html><body>");
        sb.append("<h2>").append(StringUtils.escapeHtml(EmailBundle.getString("EMAIL_DEVELOPER_MESSAGE"))).append("</h2>");
        sb.append("<p>").append(StringUtils.escapeHtml(text == null ? "" : text).replace("\n", "<br>")).append("</p>");
        sb.append("</body></html>");
        try {
            SimpleEmailService.sendMail(subject, sb.toString(), address);
        } catch (Exception e) {
            throw new IllegalStateException(EmailBundle.getString("EMAIL_FAILED_TO_SEND") + " " + e.getLocalizedMessage(), e);
        }
    }
}
