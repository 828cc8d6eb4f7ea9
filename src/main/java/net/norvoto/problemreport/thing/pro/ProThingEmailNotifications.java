/*
 * Builds and sends HTML e-mails about a ProThing for three events: creation, cancellation and
 * acceptance. Each send method sets the recipients, a fixed subject and content from
 * buildThingContent. That method writes a bold title, the denomination, the customer's central
 * address, the data columns that have values, and the notes, with the thing's text escaped for
 * HTML. The customer is either given by the caller or loaded by the thing's customer id. Only the
 * creation mail catches and logs its exceptions; the other two send methods let exceptions reach
 * the caller.
 */
package net.norvoto.problemreport.thing.pro;

import net.norvoto.problemreport.problemreport.ProblemReport;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.email.logic.EmailLogic;
import net.norvoto.ws.email.structure.Email;
import net.norvoto.ws.email.structure.EmailAddressSet;

import org.jfree.util.Log;

public class ProThingEmailNotifications {

//****************************************************************************

    // <editor-fold defaultstate="collapsed" desc=" Members ">

    private final ProThing thing;
    /**
     * Not final because setCustomer fills it after construction. It stays null when the thing or
     * its customer id is null, and the content then has no customer line.
     */
    private Customer customer;

    // </editor-fold>

//****************************************************************************

    // <editor-fold defaultstate="collapsed" desc=" Constructors ">

    public ProThingEmailNotifications(ProThing thing) {
        // Loads the customer from the database by the thing's customer id.
        this.thing = thing;
        setCustomer();
    }

//****************************************************************************

    public ProThingEmailNotifications(ProThing thing, Customer customer) {
        // The given customer is used as is, with no database load.
        this.thing = thing;
        this.customer = customer;
    }

//****************************************************************************

    public ProThingEmailNotifications(ProblemReport problemReport, ProThing thing) {
        this.thing = thing;
        setCustomer();
    }

// </editor-fold>

//****************************************************************************

    // <editor-fold defaultstate="collapsed" desc=" Public methods ">

    private void setCustomer() {
        // Builds a Customer that holds only the id, and lets the entity handler fill in its other
        // fields.
        if (thing != null && thing.getCustomerId() != null) {
            customer = new Customer();
            customer.setId(thing.getCustomerId());
            Database.getInstance().getEntityHandler().load(customer);
        }
    }

//****************************************************************************

    public void sendThingCreationNotificationEmail(String to, String cc, String bcc) {
        // Every exception is caught and logged, so a failed mail does not escape into
        // ProThingEditorDialog.store after the thing has been saved.
        try {
            Email e = new Email();
            // Each of to, cc and bcc is passed to its own EmailAddressSet.
            e.setTo(new EmailAddressSet(to));
            e.setCopy(new EmailAddressSet(cc));
            e.setBlindCopy(new EmailAddressSet(bcc));
            e.setSubject(buildThingCreationSubject());
            e.setContent(buildThingCreationContent());
            EmailLogic.send(e, true, null, false);
        } catch (Exception e) {
            Log.error("Send email notifications.", e);
        }
    }

//****************************************************************************

    public void sendThingCancellationNotificationEmail(EmailAddressSet emailAddressSet) {
        // Only the To field is set here, and exceptions from building or sending the mail go to
        // the caller.
        Email e = new Email();
        e.setTo(emailAddressSet);
        e.setSubject(buildThingCancellationSubject());
        e.setContent(buildThingCancellationContent());
        EmailLogic.send(e, true, null, false);
    }

//****************************************************************************

    public void sendThingEnabledNotificationEmail(EmailAddressSet emailAddressSet) {
        Email e = new Email();
        e.setTo(emailAddressSet);
        e.setSubject(buildThingEnabledSubject());
        e.setContent(buildThingEnabledContent());
        EmailLogic.send(e, true, null, false);
    }

// </editor-fold>

//****************************************************************************

    // <editor-fold defaultstate="collapsed" desc=" Private methods ">

    private String buildThingCreationSubject() {
        return "Engedélyezésre váró tárgy";
    }

//****************************************************************************

    private String buildThingCancellationSubject() {
        return "Elutasított tárgy";
    }

//****************************************************************************

    private String buildThingEnabledSubject() {
        return "Tárgy elfogadva";
    }

//****************************************************************************

    private String buildThingCreationContent() {
        return buildThingContent("Engedélyezésre váró tárgy");
    }

//****************************************************************************

    private String buildThingCancellationContent() {
        return buildThingContent("A tárgy rögzítését elutasították");
    }

//****************************************************************************

    private String buildThingEnabledContent() {
        return buildThingContent("A tárgy elfogadásra került");
    }

//****************************************************************************

    private String buildThingContent(String title) {
        // The result is one HTML string: the title in bold, then "label: value" lines separated by
        // <br>, with &nbsp;&nbsp; between each label and its value.
        StringBuilder content = new StringBuilder();
        content.append("<html>");
        content.append("<b>").append(title).append("</b>");
        content.append("<br><br>");
        if (thing != null) {
            content.append("Azonosító:&nbsp;&nbsp;").append(escapeHtml(thing.getDenomination())).append("<br><br>");
        }
        if (customer != null) {
            // The customer line uses the central address from the customer's address list, written
            // with toString(true).
            content.append("Ügyfél:&nbsp;&nbsp;").append(customer.getAddresses().getCentralAddress().toString(true)).append("<br><br>");
        }
        if (thing != null && thing.getData() != null) {
            appendData(content, thing.getData());
        }
        // The notes line is added only when the notes are non-null and non-empty.
        if (thing != null && thing.getNotes() != null && !thing.getNotes().isEmpty()) {
            content.append("<br>Megjegyzés:&nbsp;&nbsp;").append(escapeHtml(thing.getNotes()));
        }
        content.append("</html>");
        return content.toString();
    }

//****************************************************************************

    private void appendData(StringBuilder content, DataTable data) {
        // The "Adatok" heading is written even when no column has a value.
        content.append("<b>Adatok</b>");
        content.append("<br><br>");
        if (data != null) {
            for (DataColumn column : data.getColumns()) {
                String columnName = column.getColumnName();
                String columnValue = column.getRenderedValue();
                // Columns whose rendered value is null or blank are skipped; a value of "  "
                // produces no line. A null column name produces an empty label.
                if (columnValue != null && columnValue.trim().length() > 0) {
                    content.append(columnName == null ? "" : columnName)
                            .append(":&nbsp;&nbsp;").append(escapeHtml(columnValue)).append("<br>");
                }
            }
        }
    }

//****************************************************************************

    private static String escapeHtml(String s) {
        // Null input returns null. Example: a<b & 'c' becomes a&lt;b &amp; &#39;c&#39;.
        if (s == null) {
            return null;
        }
        StringBuilder b = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': b.append("&amp;"); break;
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '"': b.append("&quot;"); break;
                case '\'': b.append("&#39;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }

// </editor-fold>

}
