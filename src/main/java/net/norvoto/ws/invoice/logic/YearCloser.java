/*
 * Asks the user, one range at a time, whether to close each open invoice range whose prefix
 * contains last year's number, and closes every range the user confirms.
 */
package net.norvoto.ws.invoice.logic;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Collection;

import net.norvoto.ws.invoice.InvoiceBundle;
import net.norvoto.ws.invoice.structure.InvoiceRange;
import net.norvoto.ws.system.Io;

/**
 * Helper to automatically close invoice ranges at year change.
 */
public class YearCloser {
    
    /**
     * Only the static method is meant to be used; the private constructor prevents instances.
     */
    private YearCloser() {}

    /**
     * Automatically close invoice ranges.
     */
    public static void autoCloseYear(Collection<InvoiceRange> invoiceRanges) {
        // Last year is the current calendar year minus one, matched as plain text anywhere in the
        // prefix.
        String lastYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1);
        for(InvoiceRange range : invoiceRanges) {
            // Ranges that are already closed are skipped, so the question is never asked for them.
            if(!range.closed && range.getPrefix().contains(lastYear)) {
                if(Io.showQuestionDialog(InvoiceBundle.getString("INVOICE_CLOSE_RANGE"),
                    MessageFormat.format(InvoiceBundle.getString("AUTO_CLOSE_INVOICE_RANGE_QUESTION"), range.getPrefix()))) {
                    range.close();
                }
            }
        }
    }
    
}
