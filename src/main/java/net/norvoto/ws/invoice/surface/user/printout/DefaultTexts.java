/*
 * Fetches the default invoice note from the invoice resource bundle.
 */
package net.norvoto.ws.invoice.surface.user.printout;

import net.norvoto.ws.invoice.InvoiceBundle;

public class DefaultTexts
{
    public static String getDefaultInvoiceNote()
    {
        return InvoiceBundle.getString("INVOICE_DEFAULT_INVOICE_NOTES");
    }
}
