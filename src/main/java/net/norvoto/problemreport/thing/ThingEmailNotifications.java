/*
 * Builds and sends an HTML email that lists the data columns marked both as e-mail and as changed,
 * for a thing and optionally its problem report. The three constructors set the context. The
 * customer is either passed in or resolved by setCustomer(), taken from the problem report if
 * there is one, otherwise loaded by the thing's customer id. sendFieldChangeNotificationEmail
 * collects the columns and sends only when at least one qualifies. Any exception raised while
 * building or sending the mail is logged and not rethrown.
 */
package net.norvoto.problemreport.thing;

import java.util.ArrayList;
import java.util.List;

import net.norvoto.problemreport.problemreport.ProblemReport;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.email.logic.EmailLogic;
import net.norvoto.ws.email.structure.Email;
import net.norvoto.ws.email.structure.EmailAddressSet;

import org.jfree.util.Log;

public class ThingEmailNotifications
{
    private final Thing thing;

    private final ProblemReport problemReport;

    /**
     * Stays null when it is neither given nor resolvable; buildContent then omits the customer
     * line.
     */
    private Customer customer;

    public ThingEmailNotifications(Thing thing)
    {
        this.problemReport = null;
        this.thing = thing;
        setCustomer();
    }

    public ThingEmailNotifications(Thing thing, Customer customer)
    {
        this.problemReport = null;
        this.thing = thing;
        this.customer = customer;
    }

    public ThingEmailNotifications(ProblemReport problemReport, Thing thing)
    {
        this.problemReport = problemReport;
        this.thing = thing;
        setCustomer();
    }

    /**
     * The problem report's customer takes precedence; otherwise the thing's customer is loaded by
     * id, and a null customer id leaves the field null.
     */
    private void setCustomer()
    {
        if (problemReport != null)
        {
            customer = problemReport.getCustomer();
        }
        else if (thing != null)
        {
            if (thing.getCustomerId() != null)
            {
                customer = new Customer();
                customer.setId(thing.getCustomerId());
                Database.getInstance().getEntityHandler().load(customer);
            }
        }
    }

    /**
     * Columns from the problem report come before those from the thing, so they appear first in
     * the mail. With no qualifying column, no mail is sent.
     */
    public void sendFieldChangeNotificationEmail(String to, String cc, String bcc)
    {
        List<DataColumn> changedColumns = new ArrayList<>();
        if (problemReport != null)
        {
            if (problemReport.getData() != null)
            {
                List<DataColumn> columns = problemReport.getData().getColumns();
                columns.stream().filter(c -> c.isEmail() && c.isChanged()).forEach(c -> changedColumns.add(c));
            }
        }
        if (thing != null)
        {
            if (thing.getData() != null)
            {
                List<DataColumn> columns = thing.getData().getColumns();
                columns.stream().filter(c -> c.isEmail() && c.isChanged()).forEach(c -> changedColumns.add(c));
            }
        }

        if (!changedColumns.isEmpty())
        {
            sendEmail(changedColumns, to, cc, bcc);
        }
    }

    private void sendEmail(List<DataColumn> changedColumns, String to, String cc, String bcc)
    {
        try
        {
            Email e = new Email();
            e.setTo(new EmailAddressSet(to));
            e.setCopy(new EmailAddressSet(cc));
            e.setBlindCopy(new EmailAddressSet(bcc));
            e.setSubject(buildSubject());
            e.setContent(buildContent(changedColumns));

            // The boolean and null arguments are passed to EmailLogic.send as shown; the exception
            // catch below covers this call as well as building the mail.
            EmailLogic.send(e, true, null, false);
        }
        catch (Exception e)
        {
            Log.error("Send email.", e);
        }
    }

    /**
     * The problem report's id takes precedence over the thing's id; with neither, a generic
     * subject is used.
     */
    private String buildSubject()
    {
        if (problemReport != null)
        {
            return "Munkalap adatváltozás (" + problemReport.getId() + ")";
        }
        else if (thing != null)
        {
            return "Tárgy adatváltozás (" + thing.getId() + ")";
        }

        return "Adatváltozás";
    }

    /**
     * Each changed column becomes one line reading "name: old ➡ new". When the original value is
     * null, only the new value is shown, and a null new value prints as an empty string.
     */
    private String buildContent(List<DataColumn> changedColumns)
    {
        StringBuilder content = new StringBuilder();
        content.append("<html>");

        content.append("<b>Adatmódosítás történt</b>");
        content.append("<br><br>");

        if (problemReport != null)
        {
            content.append("Munkalap sorszáma:&nbsp;&nbsp;");
            content.append(problemReport.getId());
            content.append("<br>");
        }
        if (thing != null)
        {
            content.append("Tárgy azonosítója:&nbsp;&nbsp;");
            content.append(thing.getDenomination());
            content.append("<br>");
        }
        if (customer != null)
        {
            content.append("Ügyfél:&nbsp;&nbsp;");
            // Assumes that a customer present here has addresses with a central address.
            content.append(customer.getAddresses().getCentralAddress().toString(true));
            content.append("<br>");
        }
        content.append("<br>");

        content.append("<b>Módosított adatok</b>");
        content.append("<br><br>");
        for (DataColumn column : changedColumns)
        {
            content.append(column.getColumnName());
            content.append(":&nbsp;&nbsp;");

            if (column.getOriginalValue() != null)
            {
                content.append(column.getOriginalStringValue());
                content.append("&nbsp;&nbsp;➡&nbsp;&nbsp;");
            }
            content.append(column.getValue() == null ? "" : column.getStringValue());
            content.append("<br>");
        }

        content.append("</html>");
        return content.toString();
    }
}
