/*
 * Renders an Email record as an HTML page fragment. A main header carries the e-mail's id,
 * followed by a two-column table of right-aligned bold labels and their values, then a content
 * header and the body. The type and subject rows always appear. The sending-time, reply-to,
 * recipient, copy and blind-copy rows appear only when they have a value. A null e-mail yields an
 * empty string.
 */
package net.norvoto.ws.email.surface.user;

import net.norvoto.ws.email.EmailBundle;
import net.norvoto.ws.email.structure.Email;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.print.HTMLPage;

/**
 * HTML page for an e-mail.
 * 
 */
public class EmailHTMLPage extends HTMLPage<Email>
{



////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//
// Overriden Methods
//
////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public String getSource(Email x)
    {
        StringBuilder b;
        
        b = new StringBuilder();
        
        if (x != null)
        {
            // The main header combines the localized e-mail title with the record's id.
            b.append(getMainHeader(EmailBundle.getString("EMAIL_EMAIL"), x.getId()));
            b.append("<table style=\"text-align: left;\" border=\"0\" cellpadding=\"2\" cellspacing=\"0\">");
            b.append("<tbody>");

            { //Type
                b.append("<tr>");
                // Labels and values both pass through the inherited insert helper before they are
                // appended.
                b.append("<td valign=\"top\" style=\"text-align: right;\"><strong>").append(insert(EmailBundle.getString("EMAIL_TYPE") + ":")).append("</strong></td>");
                b.append("<td valign=\"top\">").append(insert(x.getType())).append("</td>");
                b.append("</tr>");
            }

            // The sending-time row is left out when no transfer date is set. Otherwise the date is
            // formatted with the shared date-time format.
            if (x.transferDate != null)
            { //Sending time
                b.append("<tr>");
                b.append("<td valign=\"top\" style=\"text-align: right;\"><strong>").append(insert(EmailBundle.getString("EMAIL_SENDING_TIME") + ":")).append("</strong></td>");
                b.append("<td valign=\"top\">").append(insert(Format.getDateTimeFormat().format(x.transferDate))).append("</td>");
                b.append("</tr>");
            }
            
            // An empty reply-to address drops this row. getReplyTo must not return null, since
            // isEmpty is called on it directly.
            if (!x.getReplyTo().isEmpty())
            { //Reply to
                b.append("<tr>");
                b.append("<td valign=\"top\" style=\"text-align: right;\"><strong>").append(insert(EmailBundle.getString("EMAIL_REPLY_ADDRESS") + ":")).append("</strong></td>");
                b.append("<td valign=\"top\">").append(insert(x.getReplyTo())).append("</td>");
                b.append("</tr>");
            }
            
            // The recipients, copy and blind-copy rows follow the same rule: an empty value skips
            // the row.
            if (!x.getTo().isEmpty())
            { //TO
                b.append("<tr>");
                b.append("<td valign=\"top\" style=\"text-align: right;\"><strong>").append(insert(EmailBundle.getString("EMAIL_RECIPIENTS") + ":")).append("</strong></td>");
                b.append("<td valign=\"top\">").append(insert(x.getTo())).append("</td>");
                b.append("</tr>");
            }
            
            if (!x.getCopy().isEmpty())
            { //Copy
                b.append("<tr>");
                b.append("<td valign=\"top\" style=\"text-align: right;\"><strong>").append(insert(EmailBundle.getString("EMAIL_COPY") + ":")).append("</strong></td>");
                b.append("<td valign=\"top\">").append(insert(x.getCopy())).append("</td>");
                b.append("</tr>");
            }
            
            if (!x.getBlindCopy().isEmpty())
            { //Blind copy
                b.append("<tr>");
                b.append("<td valign=\"top\" style=\"text-align: right;\"><strong>").append(insert(EmailBundle.getString("EMAIL_BLIND_COPY") + ":")).append("</strong></td>");
                b.append("<td valign=\"top\">").append(insert(x.getBlindCopy())).append("</td>");
                b.append("</tr>");
            }

            { //Subject
                // The subject row is written even when the subject is empty, so the table always
                // has at least the type and subject rows.
                b.append("<tr>");
                b.append("<td valign=\"top\" style=\"text-align: right;\"><strong>").append(insert(EmailBundle.getString("EMAIL_SUBJECT") + ":")).append("</strong></td>");
                b.append("<td valign=\"top\">").append(insert(x.getSubject())).append("</td>");
                b.append("</tr>");
            }
            
            b.append("</tbody>");
            b.append("</table>");

            //Content
            b.append(getGeneralHeader(EmailBundle.getString("EMAIL_CONTENT")));
            // The body follows the table under its own general header, outside the table markup.
            b.append(insert(x.getContent()));
        }
        
        // With a null e-mail, nothing was appended, so this returns "".
        return b.toString();
    }

}
