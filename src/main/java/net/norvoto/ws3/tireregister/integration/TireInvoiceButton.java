/*
 * Button that creates an invoice from the tire selected in the host component. setComponent stores
 * that tire and decides whether the button is enabled, and action passes the stored tire to
 * TireInvoiceFactory.newInvoice. The listener is notified only when the factory reports success;
 * without a tire, an info message asks the user to select one.
 */
package net.norvoto.ws3.tireregister.integration;

import java.awt.event.ActionListener;

import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.swings.SuccessActionEvent;
import net.norvoto.ws.integration.AbstractEmbeddedButton;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.system.Io;
import net.norvoto.ws3.tireregister.Tire;
import net.norvoto.ws3.tireregister.TireInvoiceFactory;
import net.norvoto.ws3.tireregister.TireRegisterBundle;
import net.norvoto.ws3.tireregister.TireState;

/**
 * Provides tire invoice button which automatically creates an invoice using the provided tire.
 */
public class TireInvoiceButton extends AbstractEmbeddedButton {
    private Tire tire;

    /**
     * Creates new instance of tire-to-invoice button.
     */
    public TireInvoiceButton() {
        super(TireRegisterBundle.getString("TIRE_REGISTER_INVOICE"), "P", false);
        setFocusable(false);
        setIcon(Invoice.getIcon(32));
    }

    public void action(ActionListener listener) {
        if (tire != null) {
            // The listener gets a success event only when newInvoice returns true.
            if (TireInvoiceFactory.newInvoice(tire) && listener != null) {
                listener.actionPerformed(new SuccessActionEvent(this));
            }
        } else {
            Io.showInfoMessage(TireRegisterBundle.getString("INVOICE_TIRE"), TireRegisterBundle.getString("SELECT_TIRE_FOR_INVOICE"));
        }
    }

    @Override
    public void setComponent(Object component) {
        super.setComponent(component);
        // Cleared after the superclass call so each branch below starts from no tire; unsupported
        // components and non-tire selections also disable the button.
        tire = null;
        if (!(component instanceof AutoCloseableIteratorProvider)) {
            setEnabled(false);
            return;
        }
        final Object object = ((AutoCloseableIteratorProvider) component).getSelectedObject();
        if (!(object instanceof Tire)) {
            setEnabled(false);
            return;
        }
        tire = (Tire) object;
        if (tire != null) {
            // A tire in any state other than INVALID enables the button; an INVALID tire enables
            // it only if it is already invoiced.
            if (TireState.INVALID.equals(tire.getState())) {  // Canceled entries only when already invoiced
                if (tire.isInvoiced()) {
                    setEnabled(true);
                } else {
                    setEnabled(false);
                }
            } else {
                setEnabled(true);
            }
        } else {
            setEnabled(false);
        }
    }
}
