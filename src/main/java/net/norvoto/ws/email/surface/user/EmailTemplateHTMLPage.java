/*
 * Builds an HTML page for one email template: a header carrying the template id, a borderless
 * table of type, optional reply-to address and subject, then a content header followed by the
 * template body. A null template yields an empty string.
 */
package net.norvoto.ws.email.surface.user;

import net.norvoto.ws.email.EmailBundle;
import net.norvoto.ws.email.structure.EmailTemplate;
import net.norvoto.ws.print.HTMLPage;

public class EmailTemplateHTMLPage extends HTMLPage<EmailTemplate> {
    
    @Override
    public String getSource(EmailTemplate template) {
        StringBuilder builder = new StringBuilder();
        
        if(template != null) {
            builder.append(getMainHeader(EmailBundle.getString("EMAIL_EMAIL"), template.getId()));
            builder.append("<table style=\"text-align: left;\" border=\"0\" cellpadding=\"2\" cellspacing=\"0\">");
            builder.append("<tbody>");
            
            builder.append("<tr>");
            // The label and value cells go through the inherited insert helper before they are
            // appended to the markup.
            builder.append("<td valign=\"top\" style=\"text-align: right;\"><strong>").append(insert(EmailBundle.getString("EMAIL_TYPE") + ":")).append("</strong></td>");
            builder.append("<td valign=\"top\">").append(insert(EmailBundle.getString("EMAIL_TEMPLATE"))).append("</td>");
            builder.append("</tr>");
            
            // The reply-to row is written only when the address string is non-empty, so the table
            // has two or three rows.
            if(!template.getReplyTo().isEmpty()) {
                builder.append("<tr>");
                builder.append("<td valign=\"top\" style=\"text-align: right;\"><strong>").append(insert(EmailBundle.getString("EMAIL_REPLY_ADDRESS") + ":")).append("</strong></td>");
                builder.append("<td valign=\"top\">").append(insert(template.getReplyTo())).append("</td>");
                builder.append("</tr>");
            }
            
            builder.append("<tr>");
            builder.append("<td valign=\"top\" style=\"text-align: right;\"><strong>").append(insert(EmailBundle.getString("EMAIL_SUBJECT") + ":")).append("</strong></td>");
            builder.append("<td valign=\"top\">").append(insert(template.getSubject())).append("</td>");
            builder.append("</tr>");
            
            builder.append("</tbody>");
            builder.append("</table>");
            
            builder.append(getGeneralHeader(EmailBundle.getString("EMAIL_CONTENT")));
            
            // The body is placed after the content header, again through insert, with no wrapping
            // element of its own.
            builder.append(insert(template.getContent()));
        }
        
        return builder.toString();
    }
    
}
