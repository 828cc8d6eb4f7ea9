/*
 * Renders an invoice customer as an HTML table of label and value rows, using bundle labels.
 * getSource adds one row per field. Blank fields are dropped, and the name row carries
 * self-employed and small-taxpayer markers in parentheses.
 */
package net.norvoto.ws.invoice.surface.user;

import java.util.Objects;
import java.util.ResourceBundle;

import net.norvoto.ws.invoice.InvoiceBundle;
import net.norvoto.ws.invoice.structure.InvoiceCustomer;
import net.norvoto.ws.print.HTMLPage;

public class InvoiceCustomerHTMLPage extends HTMLPage<InvoiceCustomer> {

    private static final ResourceBundle bundle = InvoiceBundle.getResource();

    @Override
    public String getSource(InvoiceCustomer x) {
        StringBuilder b = new StringBuilder();
        // A null customer yields an empty string rather than an empty table.
        if (x != null) {
            b.append("<table style=\"text-align: left;\" border=\"0\" cellpadding=\"2\" cellspacing=\"0\">");
            b.append("<tbody>");
            insertRow(b, bundle.getString("INVOICE_NAME"), getNameString(x));
            insertRow(b, bundle.getString("INVOICE_ADDRESS"), x.getAddress());
            insertRow(b, bundle.getString("INVOICE_SELF_EMPLOYED_NAME"), x.getSelfEmployedName());
            insertRow(b, bundle.getString("INVOICE_SELF_EMPLOYED_NUMBER"), x.getSelfEmployedNumber());
            insertRow(b, bundle.getString("INVOICE_VAT_NUMBER"), x.getVatNumber());
            insertRow(b, bundle.getString("INVOICE_EU_VAT_NUMBER"), x.getEuVatNumber());
            b.append("</tbody>");
            b.append("</table>");

        }
        return b.toString();
    }

    /**
     * For a customer who is both self-employed and a small taxpayer, this gives "Name
     * (self-employed label, small-taxpayer label)". With only one flag set, only that label
     * appears and there is no comma.
     */
    private String getNameString(InvoiceCustomer x) {
        StringBuilder nameString = new StringBuilder();
        nameString.append(x.getName());
        // Objects.equals with Boolean.TRUE treats a null flag the same as false.
        if (Objects.equals(x.getSelfEmployed(), Boolean.TRUE) || Objects.equals(x.getSmallTaxpayer(), Boolean.TRUE)) {
            nameString.append(" (");
            if (Objects.equals(x.getSelfEmployed(), Boolean.TRUE)) {
                nameString.append(insert(bundle.getString("INVOICE_SELF_EMPLOYED")));
            }
            if (Objects.equals(x.getSmallTaxpayer(), Boolean.TRUE)) {
                if (Objects.equals(x.getSelfEmployed(), Boolean.TRUE)) {
                    nameString.append(insert(", "));
                }
                nameString.append(insert(bundle.getString("INVOICE_SMALL_TAXPAYER")));
            }
            nameString.append(")");
        }

        return nameString.toString();

    }

    private void insertRow(StringBuilder b, String key, String value) {
        // Rows whose value is null or only whitespace are left out, so absent fields leave no
        // empty lines.
        if (value != null && !value.trim().isEmpty()) {
            b.append("<tr>");
            b.append("<td style=\"text-align: right;\">").append(insert(key + ":")).append("</td>");
            b.append("<td >").append(insert(value)).append("</td>");
            b.append("<td style=\"width: 25px;\"></td>");
            b.append("</tr>");
        }
    }

}
