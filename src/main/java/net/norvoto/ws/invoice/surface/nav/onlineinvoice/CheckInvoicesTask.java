/*
 * Looks for invoices whose online submission failed, at most once every three hours unless forced,
 * and shows up to five of them in a dialog that has no Cancel button. After the dialog closes, the
 * settings editor opens if any of the listed invoices failed because of a settings error. Every
 * exception is logged and swallowed.
 */
package net.norvoto.ws.invoice.surface.nav.onlineinvoice;

import java.util.List;

import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Log;

public class CheckInvoicesTask implements Runnable {

    private static final int MAX_INVOICE_COUNT = 5;
    /**
     * Three hours in milliseconds: 3*60*60*1000 = 10,800,000, which fits in int arithmetic before
     * it is widened to long.
     */
    private static final long PERIOD = 3 * 60 * 60 * 1000; // 3 óra
    /**
     * Shared by all instances. Its start value of 0 lets the first run through, and it is set
     * before the query, so a query that fails still delays the next unforced check by a full
     * period.
     */
    private static long lastCheck = 0;
    private final boolean force;

    public CheckInvoicesTask(boolean force) {
        this.force = force;
    }

    @Override
    public void run() {
        try {
            if(Info.getInstance().isDebug()) {
                System.out.println("Check invoices task start.");
            }
            if(!force && System.currentTimeMillis() - lastCheck < PERIOD) {
                return;
            }
            lastCheck = System.currentTimeMillis();
            List<Invoice> invoices = Invoice.getFailedInvoices(MAX_INVOICE_COUNT);
            if(invoices.isEmpty()) {
                return;
            }
            OnlineInvoiceErrorsPanel panel = new OnlineInvoiceErrorsPanel();
            for(Invoice invoice : invoices) {
                panel.addInvoiceError(invoice);
            }
            SuperDialog dlg = new SuperDialog(panel);
            dlg.setCancelButtonVisible(false);
            dlg.showDialog();
            if(OnlineInvoiceTools.invoicesHasSettingsError(invoices)) {
                OnlineInvoiceUserLogic.changeSettings();
            }
        } catch (Exception ex) {
            Log.error("Check invoices.", ex);
        }
    }
}
