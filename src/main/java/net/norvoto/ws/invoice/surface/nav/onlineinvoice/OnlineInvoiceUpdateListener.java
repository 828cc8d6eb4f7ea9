package net.norvoto.ws.invoice.surface.nav.onlineinvoice;

/**
 * Update listener.
 *
 */
public interface OnlineInvoiceUpdateListener
{
    /**
     * Update method.
     */
    public void update();
}
