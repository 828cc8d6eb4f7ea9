/*
 * Renders a Thing as an HTML page: a main header with its name and id, its data table, then the
 * linked customer's details, data and notes when it has a customer, and its own notes last.
 * getData and getNotes can also be called alone and add a section header only when asked.
 */
package net.norvoto.ws.thing.user.surface;

import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.CustomerHTMLPage;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.print.HTMLPage;
import net.norvoto.ws.thing.ThingBundle;
import net.norvoto.ws.thing.structure.Thing;

public class ThingHTMLPage
        extends HTMLPage<Thing> {

    /**
     * Reused for the customer sections; its font size is set from this page before each use.
     */
    private final CustomerHTMLPage customerPage = new CustomerHTMLPage();

    @Override
    public String getSource(Thing x) {
        StringBuilder b = new StringBuilder();
        if (x != null) {
            b.append(getMainHeader(Thing.getName(), x.getId()));
            b.append(getData(x, false));
            // The customer is loaded from the database by id each time a page is built.
            if (x.getCustomerId() != null) {
                Customer c = new Customer();
                c.setId(x.getCustomerId());
                Database.getInstance().getEntityHandler().load((AbstractDatabaseObject) c);
                // Copying fontSize first keeps the customer sections in the same text size as the
                // Thing sections.
                customerPage.setFontSize(fontSize);
                b.append(customerPage.getCustomerData(c, true));
                b.append(customerPage.getData(c, false));
                b.append(customerPage.getNotes(c, false));
            }
            b.append(getNotes(x, true));
        }
        return b.toString();
    }

    /**
     * Returns an empty string when the Thing, its data or the built table is empty, and adds the
     * header only when there is table content.
     */
    public String getData(Thing t, boolean header) {
        StringBuilder b = new StringBuilder();
        if (t != null && t.getData() != null) {
            String data = t.getData().getHTMLTable(2, Thing.getMainField(), t.getDenomination(), fontSize);
            // An empty table adds nothing, not even the header.
            if (data.length() > 0) {
                if (header) {
                    b.append(getGeneralHeader(Thing.getName(), t.getId()));
                }
                b.append(data);
            }

        }
        return b.toString();
    }

    /**
     * t must not be null, since its notes are read at once; blank notes as judged by isset give an
     * empty string.
     */
    public String getNotes(Thing t, boolean header) {
        if (isset(t.getNotes())) {
            StringBuilder b = new StringBuilder();
            if (header) {
                b.append(getGeneralHeader(ThingBundle.getString("THING_NOTE")));
            }
            b.append("<table style=\"text-align: left;\" border=\"0\" cellpadding=\"2\" cellspacing=\"0\">");
            b.append("<tbody>");
            b.append("<tr>");
            b.append("<td>");
            b.append(insertText(t.getNotes()));
            b.append("<br></td>");
            b.append("</tr>");
            b.append("</tbody>");
            b.append("</table>");
            return b.toString();
        }
        return "";
    }

}
