/*
 * Queues one invoice again for online invoice processing by setting its state to UNPROCESSED and
 * storing it. If the invoice or its online data is null, it only logs an error. Exceptions from
 * storing are logged, not thrown.
 */
package net.norvoto.ws.invoice.surface.nav.onlineinvoice;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.system.Log;

/**
 * Resend online invoice task.
 *
 */
public class ResendTask implements Runnable
{
    /** Invoice. */
    private final Invoice invoice;

    /**
     * Creates the resend task.
     *
     * @param invoice Invoice to resend.
     */
    public ResendTask(Invoice invoice)
    {
        this.invoice = invoice;
    }

    @Override
    public void run()
    {
        try
        {
            if (invoice == null)
            {
                Log.error("Invoice is null by resend.");
                return;
            }

            if (invoice.onlineInvoice == null)
            {
                Log.error("Invoice data is null by resend.");
                return;
            }

            // The state is changed on the given object before it is stored, so the caller's
            // instance reflects the reset as well.
            invoice.onlineInvoice.state = OnlineInvoiceState.UNPROCESSED;
            Database.getInstance().getEntityHandler().store(invoice);
        }
        catch (Exception e)
        {
            Log.error("Set invoice to manual.", e);
        }
    }
}
