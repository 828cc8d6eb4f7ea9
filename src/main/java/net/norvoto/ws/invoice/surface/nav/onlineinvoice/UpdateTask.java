/*
 * Holds a listener list and, when run, calls update on each listener in list order.
 */
package net.norvoto.ws.invoice.surface.nav.onlineinvoice;

import java.util.List;

/**
 * Task to notify all {@link OnlineInvoiceUpdateListener}.
 */
public class UpdateTask implements Runnable {

    private final List<OnlineInvoiceUpdateListener> updateListeners;

    public UpdateTask(List<OnlineInvoiceUpdateListener> updateListeners) {
        this.updateListeners = updateListeners;
    }

    @Override
    public void run() {
        // A null list means there is nothing to notify, not an error.
        if (updateListeners != null) {
            for (OnlineInvoiceUpdateListener listener : updateListeners) {
                listener.update();
            }
        }
    }

}
