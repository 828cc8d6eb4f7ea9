/*
 * Renders a thing as HTML. The page holds a header, the data table, the linked customer's details
 * through a CustomerHTMLPage at the same font size, and finally the notes. A null thing gives an
 * empty page.
 */
package net.norvoto.ws2.thing;

import java.util.ResourceBundle;

import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.CustomerHTMLPage;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.print.HTMLPage;

public class ThingHTMLPage extends HTMLPage<Thing> {
    
    /**
     * Reused for every page; its font size is set before each use.
     */
    private final CustomerHTMLPage customerPage = new CustomerHTMLPage();
    
    public ThingHTMLPage() {
    }

    @Override
    public String getSource(Thing x) {
        StringBuilder b = new StringBuilder();
        if (x != null) {
            b.append(getMainHeader(Thing.getName(), x.getId()));
            b.append(getData(x, false));
            // The customer is loaded by id only when the thing has one; otherwise the customer
            // block is omitted.
            if (x.getCustomerId() != null) {
                Customer c = new Customer();
                c.setId(x.getCustomerId());
                Database.getInstance().getEntityHandler().load((AbstractDatabaseObject) c);
                customerPage.setFontSize(fontSize);
                b.append(customerPage.getCustomerData(c, true));
                b.append(customerPage.getData(c, false));
                b.append(customerPage.getNotes(c, false));
            }
            b.append(getNotes(x, true));
        }
        return b.toString();
    }

    public String getData(Thing t, boolean header) {
        StringBuilder b = new StringBuilder();
        if (t!=null && t.getData()!=null) {
            // An empty HTML table adds nothing, not even the header.
            String data = t.getData().getHTMLTable(2, Thing.getMainField(), t.getDenomination(),fontSize);
            if (data.length() > 0) {
                if (header) {
                    b.append(getGeneralHeader(Thing.getName(), t.getId()));
                }
                b.append(data);
            }
        }
        return b.toString();
    }

    public String getNotes(Thing t, boolean header) {
        // t must not be null. Notes appear only when isset accepts them; otherwise an empty string
        // is returned.
        if (isset(t.getNotes())) {
            StringBuilder b = new StringBuilder();
            if (header) {
                b.append(getGeneralHeader(ResourceBundle.getBundle("net/jhead/ws2/thing/Bundle").getString("THING_NOTE")));
            }
            b.append("<table style=\"text-align: left;\" border=\"0\" cellpadding=\"2\" cellspacing=\"0\">");
            b.append("<tbody>");
            b.append("<tr>");
            b.append("<td>");
            // The notes text goes through insertText before entering the cell.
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
