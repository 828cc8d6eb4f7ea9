/*
 * Button that creates an invoice for the selected tire through TireInvoiceFactory and tells the
 * listener of success only when the factory returns true. setComponent keeps the selected Tire and
 * sets whether the button is enabled. refreshVisibility shows the button only while the invoice
 * module is active.
 */
package net.norvoto.worksheet.integration;

import java.awt.event.ActionListener;

import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.swings.SuccessActionEvent;
import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.ws.integration.AbstractEmbeddedButton;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.invoice.surface.user.InvoiceModule;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.system.Io;
import net.norvoto.ws3.tireregister.Tire;
import net.norvoto.ws3.tireregister.TireInvoiceFactory;
import net.norvoto.ws3.tireregister.TireState;

public class TireHotelInvoiceButton extends AbstractEmbeddedButton
{
	private Tire tire;


	public TireHotelInvoiceButton()
	{
		super(WorksheetBundle.getString("WORKSHEET_INVOICE"),"P",false);
		
		setFocusable(false);
		setIcon(Invoice.getIcon(32));
	}


	@Override
	public void action(ActionListener listener)
	{
		if(tire != null)
		{
			if(TireInvoiceFactory.newInvoice(tire))
			{
				if(listener != null)
					listener.actionPerformed(new SuccessActionEvent(this));
			}
		}
		else
			Io.showInfoMessage(WorksheetBundle.getString("WORKSHEETL_INVOICE_TIRE"),WorksheetBundle.getString("WORKSHEET_SELECT_TIRE_FOR_INVOICE"));
	}


	@Override
	public void setComponent(Object component)
	{
		super.setComponent(component);

		tire = null;

		// On this early return the enabled state is left as it was, while the other paths below
		// set it.
		if(!(component instanceof AutoCloseableIteratorProvider))
			return;

		Object object = ((AutoCloseableIteratorProvider) component).getSelectedObject();

		if(object instanceof Tire)
			tire = (Tire) object;

		if(tire != null)
		{
			// An INVALID tire enables the button only if it is already invoiced; any other state,
			// including a null state, enables it.
			if(TireState.INVALID.equals(tire.getState()))
			{
				if(tire.isInvoiced())
					setEnabled(true);
				else
					setEnabled(false);
			}
			else
				setEnabled(true);
		}
		else
			setEnabled(false);
	}


	@Override
	public void refreshVisibility()
	{
		setVisible(Modules.getInstance().isModuleActive(InvoiceModule.class));
	}
}
