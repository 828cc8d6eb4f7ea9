package net.norvoto.ws.email.logic;

import net.norvoto.commons.StringUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.email.EmailBundle;
import net.norvoto.ws.system.EmailSendingOperation;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Log;

/**
 * Sends the user's error report to the developers together with the program's log. The address
 * is the "email.developer.report.address" database setting; without it nothing can be sent.
 */
public class DeveloperReportSendingOperation implements EmailSendingOperation {

    public static final String ADDRESS_KEY = "email.developer.report.address";

    @Override
    public void send(String text) {
        String address = Database.getInstance().getSettings().get(ADDRESS_KEY, (String) null);
        if (StringUtils.isNullOrEmpty(address)) {
            throw new IllegalStateException(EmailBundle.getString("EMAIL_DEVELOPER_ADDRESS_MISSING"));
        }
        String subject = EmailBundle.getString("EMAIL_ERROR_REPORT") + " (" + Info.getInstance().getName() + " " + Info.getInstance().getPublicVersion() + ")";
        StringBuilder sb = new StringBuilder();
        sb.append("<html><body>");
        sb.append("<h2>").append(StringUtils.escapeHtml(EmailBundle.getString("EMAIL_ERROR_REPORT"))).append("</h2>");
        sb.append("<p>").append(StringUtils.escapeHtml(text == null ? "" : text).replace("\n", "<br>")).append("</p>");
        sb.append("<h3>").append(StringUtils.escapeHtml(EmailBundle.getString("EMAIL_LOG"))).append("</h3>");
        sb.append("<pre>").append(StringUtils.escapeHtml(StringUtils.nullSafe(Log.getLog()))).append("</pre>");
        sb.append("</body></html>");
        try {
            SimpleEmailService.sendMail(subject, sb.toString(), address);
        } catch (Exception e) {
            throw new IllegalStateException(EmailBundle.getString("EMAIL_FAILED_TO_SEND") + " " + e.getLocalizedMessage(), e);
        }
    }
}
