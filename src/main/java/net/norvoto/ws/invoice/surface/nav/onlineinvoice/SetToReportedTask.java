/*
 * Runs as a task that marks one invoice's online-invoice record as REPORTED and then persists the
 * whole invoice. A missing invoice or online-invoice record is logged and skipped, and every
 * exception stays inside run.
 */
package net.norvoto.ws.invoice.surface.nav.onlineinvoice;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.system.Log;

public class SetToReportedTask implements Runnable {
    private final Invoice invoice;

    public SetToReportedTask(Invoice invoice) {
        this.invoice = invoice;
    }

    @Override
    public void run() {
        try {
            if(invoice == null) {
                Log.error("Invoice is null by setting invoice to reported.");
                return;
            }
            if(invoice.onlineInvoice == null) {
                Log.error("Invoice data is null by setting invoice to reported.");
                return;
            }
            invoice.onlineInvoice.state = OnlineInvoiceState.REPORTED;
            // The store call must follow the state assignment, or the persisted invoice would keep
            // its previous state.
            Database.getInstance().getEntityHandler().store(invoice);
            
        } catch (Exception e) {
            Log.error("Set invoice to manual.", e);
        }
    }
    
}
