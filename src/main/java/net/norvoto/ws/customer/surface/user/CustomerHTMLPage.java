/*
 * Renders a Customer as HTML for printing. getSource appends four parts in order: a main header,
 * the customer details table, the external data table and the notes. getCustomerData builds a
 * label/value table for category, VAT number and discount, then appends getAddresses, which lists
 * any central address before the other addresses. getData and getNotes write their section header
 * only when they have content to show. getSource, getCustomerData, getAddresses and getData return
 * an empty string for a null customer, but getNotes reads the notes directly, so it needs a
 * non-null customer.
 */
package net.norvoto.ws.customer.surface.user;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.norvoto.ws.customer.CustomerBundle;
import net.norvoto.ws.customer.logic.CustomerConfiguration;
import net.norvoto.ws.customer.structure.Address;
import net.norvoto.ws.customer.structure.AddressType;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.print.HTMLPage;

public class CustomerHTMLPage extends HTMLPage<Customer> {

    /**
     * For a null customer this returns an empty string, with no header at all.
     */
    @Override
    public String getSource(final Customer c) {
        final StringBuilder b = new StringBuilder();
        if (c != null) {
	    // print header
            b.append(getMainHeader(CustomerBundle.getString("CUSTOMER"), c.getId()));
            // print details
            b.append(getCustomerData(c, false));
            // print external data
            b.append(getData(c, true));
            // print notes
            b.append(getNotes(c, true));
        }
        return b.toString();
    }

    /**
     * Uses the localized CUSTOMER text as the section header, which is still printed only when
     * showHeader is true.
     */
    public String getCustomerData(final Customer c, final boolean showHeader) {
        return getCustomerData(c, showHeader, CustomerBundle.getString("CUSTOMER"));
    }

    /**
     * A row is written only for a detail field that is not null. The addresses table is appended
     * even when no detail row was written.
     */
    public String getCustomerData(final Customer c, final boolean showHeader, String header) {
        final StringBuilder b = new StringBuilder();
        if (c != null) {
	    // print header
            if (showHeader) {
                b.append(getGeneralHeader(header, c.getId()));
            }
            // print details
            b.append("<table style=\"text-align: left;\" border=\"0\" cellpadding=\"2\" cellspacing=\"0\">");
            b.append("<tbody>");
            // category
            if (c.getCategory() != null) {
		b.append("<tr>");
		b.append("<td style=\"vertical-align: top; text-align: right;\"><span style=\"font-weight: bold;\">	").append(insert(CustomerBundle.getString("CUSTOMER_CATEGORY") + ":"));
		b.append("</span>");
		b.append("</td>");
		b.append("<td style=\"vertical-align: top;\">").append(insert(c.getCategory()));
		b.append("</td>");
		// The category row is padded with three empty cells, while the VAT and discount rows below
		// have only their label and value cells.
		b.append("<td>&nbsp;</td><td>&nbsp;</td><td>&nbsp;</td>");
		b.append("</tr>");
            }
            // vat number, discount
            final List<String[]> data = new ArrayList<>();
            if (c.getVatNumber() != null) {
                data.add(new String[]{CustomerBundle.getString("CUSTOMER_VAT_NUMBER") + ":", c.getVatNumber()});
            }
            if (c.getDiscountRate() != null) {
                // The stored rate has the opposite sign of the printed percentage. A rate of -0.15
                // is negated to 0.15, multiplied by 100 to 15.000 and intValue gives 15, so the
                // cell reads "15%". A rate of -0.125 prints as "12%" because intValue drops the
                // fraction instead of rounding.
                data.add(new String[]{CustomerBundle.getString("CUSTOMER_DISCOUNT") + ":", c.getDiscountRate().negate().multiply(BigDecimal.valueOf(100.0)).intValue() + "%"});
            }
            for (int i = 0; i < data.size(); i++) {
		b.append("<tr>");
		final String element[] = data.get(i);
		b.append("<td style=\"vertical-align: top; text-align: right;\"><span style=\"font-weight: bold;\">	").append(insert(element[0]));
		b.append("</span>");
		b.append("</td>");
		b.append("<td style=\"vertical-align: top;\">").append(insert(element[1]));
		b.append("</td>");
		b.append("</tr>");
            }
            b.append("</tbody>");
            b.append("</table>");
            // addresses
            b.append(getAddresses(c));
        }
        return b.toString();
    }

    public String getAddresses(final Customer c) {
        final StringBuilder b = new StringBuilder();
        if (c != null && c.getAddresses() != null) {
            // The set's iteration order decides the order within each group. Running the central
            // pass before the other pass puts every central address ahead of all other addresses.
            final Set<Address> set = c.getAddresses().getAddresses();
            b.append("<table style=\"text-align: left; vertical-align: top;\" border=\"0\" cellpadding=\"2\" cellspacing=\"0\">");
            b.append("<tbody>");
            // central address
            for (Address a : set) {
                if (a.getType() == AddressType.CENTRAL_ADDRESS) {
		    b.append("<tr>");
		    b.append("<td style=\"text-align: right;\"><span style=\"font-weight: bold;\">").append(insert(a.getType().getName() + ":"));
		    b.append("</span>");
		    b.append("</td>");
		    b.append("<td>").append(insert(a.toString()));
		    b.append("</td>");
		    b.append("</tr>");
                }
            }
            // other addresses
            if (CustomerConfiguration.MORE_ADDRESSES_ENABLED) {
                for (Address a : set) {
                    if (a.getType() != AddressType.CENTRAL_ADDRESS) {
		        b.append("<tr>");
		        b.append("<td style=\"text-align: right;\"><span style=\"font-weight: bold;\">").append(insert(a.getType().getName() + ":"));
		        b.append("</span>");
		        b.append("</td>");
		        b.append("<td>").append(insert(a.toString()));
		        b.append("</td>");
		        b.append("</tr>");
                    }
                }
            }
            b.append("</tbody>");
            b.append("</table>");
        }
        return b.toString();
    }

    public String getData(final Customer c, final boolean header) {
        final StringBuilder b = new StringBuilder();
        if (c != null && c.getData() != null) {
	    // The whole section, header included, is skipped when the data table renders to an empty
	    // string.
	    final String data = c.getData().getHTMLTable(2, fontSize);
	    if (data.length() > 0) {
		if (header) {
		    b.append(getGeneralHeader(CustomerBundle.getString("CUSTOMER_DATA")));
		}
		b.append(data);
	    }
        }
        return b.toString();
    }

    public String getNotes(final Customer c, final boolean header) {
        // When isset rejects the notes, the method returns an empty string and writes no header.
        if (isset(c.getNotes())) {
            final StringBuilder b = new StringBuilder();
            if (header) {
                b.append(getGeneralHeader(CustomerBundle.getString("CUSTOMER_NOTES")));
            }
            b.append("<table style=\"text-align: left;\" border=\"0\" cellpadding=\"2\" cellspacing=\"0\" >");
            b.append("<tbody>");
            b.append("<tr>");
            b.append("<td>");
            b.append(insertText(c.getNotes()));
            b.append("<br></td>");
            b.append("</tr>");
            b.append("</tbody>");
            b.append("</table>");
            return b.toString();
        }
        return "";
    }
}
