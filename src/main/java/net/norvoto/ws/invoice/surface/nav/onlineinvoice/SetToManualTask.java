/*
 * Runs as a task that marks one invoice's online-invoice record as MANUAL and persists the whole
 * invoice. Null input is logged and skipped, and any exception is caught and logged so nothing
 * escapes run.
 */
package net.norvoto.ws.invoice.surface.nav.onlineinvoice;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.system.Log;

public class SetToManualTask implements Runnable {
    private final Invoice invoice;

    public SetToManualTask(Invoice invoice) {
        this.invoice = invoice;
    }

    @Override
    public void run() {
        try {
            if(invoice == null) {
                Log.error("Invoice is null by setting invoice to manual.");
                return;
            }
            if(invoice.onlineInvoice == null) {
                Log.error("Invoice data is null by setting invoice to manual.");
                return;
            }
            invoice.onlineInvoice.state = OnlineInvoiceState.MANUAL;
            // Stored only after the state change, so the saved entity carries MANUAL.
            Database.getInstance().getEntityHandler().store(invoice);
            
        } catch (Exception e) {
            Log.error("Set invoice to manual.", e);
        }
    }
    
}
