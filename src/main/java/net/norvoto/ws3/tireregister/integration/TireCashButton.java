/*
 * Cash-register button that creates a take-in cash certificate for the tire selected in the host
 * component. setComponent reads that selection, keeps the tire, loads its customer by id, and
 * enables the button only when a tire was found. action then builds the certificate from that
 * stored state, so it relies on setComponent having run first. The document number is an invoice
 * reference when the tire is invoiced and the first matching outgoing invoice has the same gross
 * sum; otherwise it is a tire label plus the tire id. The optional listener gets a success event
 * after the certificate is created.
 */
package net.norvoto.ws3.tireregister.integration;

import java.awt.event.ActionListener;
import java.util.Date;
import java.util.List;

import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.swings.SuccessActionEvent;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.invoice.database.InvoiceEntityHandler;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.invoice.structure.InvoiceType;
import net.norvoto.ws3.cashregister.structure.CashCertificateType;
import net.norvoto.ws3.cashregister.surface.integration.CashCertificateButton;
import net.norvoto.ws3.cashregister.surface.integration.CashCertificateCreatorData;
import net.norvoto.ws3.cashregister.surface.integration.CashCertificateCreatorLogic;
import net.norvoto.ws3.tireregister.Tire;
import net.norvoto.ws3.tireregister.TireRegisterBundle;

/**
 * Provides cash button to create a cash receipt certificate for the selected tire. In case the
 * selected tire has a customer, this customer is also set.
 */
public class TireCashButton extends CashCertificateButton {
    /**
     * Set only by setComponent; customer is non-null only when the tire carries a customer id.
     */
    private Tire tire;
    private Customer customer;

    /**
     * Creates new disabled instance of tire cash button.
     */
    public TireCashButton() {
        // Stays disabled until setComponent finds a selected tire.
        setEnabled(false);
    }

    public void action(ActionListener listener) {
        // Without a selected tire, nothing is created and the listener is not called.
        if (tire == null) {
            return;
        }
        final CashCertificateCreatorData data = new CashCertificateCreatorData();
        data.connection = (tire == null ? null : new RecordConnection(tire));
        data.type = CashCertificateType.TAKE_IN;
        data.customer = customer;
        data.date = new Date();
        if (tire == null) {
            // creates empty cash certificate...
            CashCertificateCreatorLogic.create(data);
            if (listener != null) {
                listener.actionPerformed(new SuccessActionEvent(this));
            }
        } else {
            // The tire's gross sum, rounded to cash-currency precision, becomes the certificate
            // amount.
            data.amount = Format.roundCashCurrency(tire.getGrossSum());

            // If amount is invoiced then search invoice (that is invoiced).
            if (tire.invoiced) {
                // Loads the normal outgoing invoices linked to this tire record; only the first
                // one in the list is compared.
                final List<Invoice> invoices = InvoiceEntityHandler.loadList(
                        new RecordConnection(tire),
                        InvoiceType.NORMAL_OUTGOING_TYPES);
                if (!invoices.isEmpty()) {
                    final Invoice invoice = invoices.get(0);
                    // The invoice's reference number is used only when its gross sum matches the
                    // tire's gross sum within Format's precision; otherwise the code falls through
                    // to the tire-label number below.
                    if (Format.hasPrecision(invoice.getGrossSum(), tire.getGrossSum())) {
                        data.documentNumber = invoice.referenceNumber;
                        CashCertificateCreatorLogic.create(data);
                        if (listener != null) {
                            listener.actionPerformed(new SuccessActionEvent(this));
                        }
                        return;
                    }
                }
            }

            // No invoice used for cash certificate...
            data.documentNumber = TireRegisterBundle.getString("TIRE_REGISTER_TIRE").toUpperCase() + "/" + tire.id;
            CashCertificateCreatorLogic.create(data);
            if (listener != null) {
                listener.actionPerformed(new SuccessActionEvent(this));
            }
        }
    }

    @Override
    public void setComponent(Object component) {
        // Both fields are cleared before anything else, so a selection that is not a tire cannot
        // leave the previous tire active.
        tire = null;
        customer = null;
        super.setComponent(component);

        // On unknown component nothing to do...
        if (!(component instanceof AutoCloseableIteratorProvider)) {
            return;
        }
        final Object object = ((AutoCloseableIteratorProvider) component).getSelectedObject();
        if (object instanceof Tire) {
            tire = (Tire) object;
        }
        if (tire != null && tire.customerId != null) {
            // A fresh Customer carrying only the id is filled in by the entity handler's load.
            customer = new Customer();
            customer.id = tire.customerId;
            Database.getInstance().getEntityHandler().load(customer);
        }
        setEnabled(tire != null);
    }
}
