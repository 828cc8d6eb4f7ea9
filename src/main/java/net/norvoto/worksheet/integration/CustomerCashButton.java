/*
 * Button that creates a take-in cash certificate, dated now, for the customer selected in the
 * attached component. It starts disabled. setComponent enables it only when the component is an
 * AutoCloseableIteratorProvider whose selected object is a Customer.
 */
package net.norvoto.worksheet.integration;

import java.awt.event.ActionListener;
import java.util.Date;

import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.swings.SuccessActionEvent;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws3.cashregister.structure.CashCertificateType;
import net.norvoto.ws3.cashregister.surface.integration.CashCertificateButton;
import net.norvoto.ws3.cashregister.surface.integration.CashCertificateCreatorData;
import net.norvoto.ws3.cashregister.surface.integration.CashCertificateCreatorLogic;

public class CustomerCashButton extends CashCertificateButton
{
    /**
     * Set only by setComponent, and null whenever the button is disabled.
     */
    private Customer customer;

    public CustomerCashButton()
    {
        setEnabled(false);
    }

    public void action(ActionListener listener)
    {
        CashCertificateCreatorData data = new CashCertificateCreatorData();
        data.type = CashCertificateType.TAKE_IN;
        data.customer = customer;
        data.date = new Date();

        // The listener below is called once create returns, whatever the certificate dialog
        // produced.
        CashCertificateCreatorLogic.create(data);

        if (listener != null) {
            listener.actionPerformed(new SuccessActionEvent(this));
        }
    }

    @Override
    public void setComponent(Object component)
    {
        // Cleared first so that a previous customer never survives a selection that is not a
        // customer.
        customer = null;

        if (!(component instanceof AutoCloseableIteratorProvider iteratorProvider)) {
            setEnabled(false);
            return;
        }

        Object object = iteratorProvider.getSelectedObject();

        if (!(object instanceof Customer)) {
            setEnabled(false);
            return;
        }

        customer = (Customer) object;
        setEnabled(customer != null);
    }
}
