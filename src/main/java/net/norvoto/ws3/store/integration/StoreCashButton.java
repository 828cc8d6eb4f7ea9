/*
 * Creates a cash register certificate from the store movement selected in a list component.
 * setComponent must run first: it stores the selected Movement and enables the button only when
 * the selection is one. action then fills CashCertificateCreatorData from that movement: the
 * opposite cash direction, the partner customer, the rounded gross sum and a document number. The
 * document number comes from a matching outgoing invoice, or else from the movement id. After the
 * certificate is created, the listener, if given, receives a SuccessActionEvent.
 */
package net.norvoto.ws3.store.integration;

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
import net.norvoto.ws3.store.Movement;
import net.norvoto.ws3.store.MovementType;
import net.norvoto.ws3.store.StoreBundle;

@SuppressWarnings("serial")
public class StoreCashButton extends CashCertificateButton {
    /**
     * Selection captured by the last setComponent call; null when that selection was not a
     * Movement.
     */
    private Movement movement;

    public StoreCashButton() {
        // Stays disabled until setComponent finds a Movement selection.
        setEnabled(false);
    }

    public void action(ActionListener listener) {
        CashCertificateCreatorData data = new CashCertificateCreatorData();
        data.connection = new RecordConnection(movement);
        // The cash direction is the reverse of the movement's: a TAKE_IN movement gives a TAKE_OUT
        // certificate, and every other type gives TAKE_IN.
        data.type = movement.type == MovementType.TAKE_IN ? CashCertificateType.TAKE_OUT : CashCertificateType.TAKE_IN;
        Customer partner = null;
        if ( movement != null && movement.customerId != null) {
            // Only the id is set before load, so the entity handler fills in the rest; with no
            // customer id the certificate carries a null customer.
            partner = new Customer();
            partner.id = movement.customerId;
            Database.getInstance().getEntityHandler().load(partner);
        }
        data.customer = partner;
        data.date = new Date();
        data.amount = Format.roundCashCurrency(movement.getGrossSum());
        // For an invoiced movement, only the first loaded outgoing invoice is checked, and its
        // reference number is used only if its gross sum matches the movement's per
        // Format.hasPrecision; otherwise control falls through to the movement-based number.
        if ( movement.invoiced ) {
            List<Invoice> invoices = InvoiceEntityHandler.loadList(new RecordConnection(movement), InvoiceType.NORMAL_OUTGOING_TYPES);
            if ( !invoices.isEmpty() ) {
                Invoice invoice = invoices.get(0);
                if ( Format.hasPrecision(invoice.getGrossSum(), movement.getGrossSum()) ) {
                    data.documentNumber = invoice.referenceNumber;
                    CashCertificateCreatorLogic.create(data);
                    if ( listener != null ) {
                        listener.actionPerformed(new SuccessActionEvent(this));
                    }
                    return;
                }
            }
        }
        // Spaces are stripped and the text upper-cased before the id is appended, so if the bundle
        // text were "Store movement" and the id 42, the number would be "STOREMOVEMENT/42".
        data.documentNumber = StoreBundle.getString("STORE_MOVEMENT").replaceAll(" ", "").toUpperCase() + "/" + movement.id;
        CashCertificateCreatorLogic.create(data);
        if ( listener != null ) {
            listener.actionPerformed(new SuccessActionEvent(this));
        }

    }

    @Override
    public void setComponent(Object component) {
        super.setComponent(component);
        // Cleared first so a movement from an earlier selection is not kept when the new one is
        // not a Movement.
        movement = null;
        if ( !(component instanceof AutoCloseableIteratorProvider) ) {
            setEnabled(false);
        } else {
            Object selectedObject = ((AutoCloseableIteratorProvider)component).getSelectedObject();
            if ( !(selectedObject instanceof Movement) ) {
                setEnabled(false);
            } else {
                movement = (Movement)selectedObject;
                // The instanceof check has already excluded null, so this branch always enables
                // the button.
                setEnabled(movement != null);
            }
        }
    }
}
