/*
 * Opens a cash take-in certificate for the customer currently selected in the attached component.
 */
package net.norvoto.ws3.cashregister.surface.integration;

import java.awt.event.ActionListener;
import java.util.Date;

import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws3.cashregister.structure.CashCertificateType;

public class CustomerCashButton extends CashCertificateButton {

	/**
	 * Starts disabled; nothing in this class enables it.
	 */
	public CustomerCashButton() {
		this.setEnabled(false);
	}

	/**
	 * Does nothing unless the component held by the base class is an AutoCloseableIteratorProvider
	 * whose selected object is a Customer. The listener argument is not used, and the certificate
	 * is dated at the moment of the click.
	 */
	@Override
	public void action(ActionListener listener) {
		if (!(this.component instanceof AutoCloseableIteratorProvider)) {
			return;
		}

		final AutoCloseableIteratorProvider iteratorProvider = (AutoCloseableIteratorProvider) this.component;
		final Object object = iteratorProvider.getSelectedObject();
		if (!(object instanceof Customer)) {
			return;
		}

		final CashCertificateCreatorData data = new CashCertificateCreatorData();
		data.type = CashCertificateType.TAKE_IN;
		data.customer = (Customer) object;
		data.date = new Date();
		CashCertificateCreatorLogic.create(data);
	}

}
