/*
 * Button that opens the cash certificate creator for a selected thing. setComponent reads the host
 * component's selection and enables the button only for a Thing. action then builds a TAKE_IN
 * certificate linked to that thing, with the thing's customer loaded and the current date, and
 * notifies the listener.
 */
package net.norvoto.worksheet.integration;

import java.awt.event.ActionListener;
import java.util.Date;

import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.swings.SuccessActionEvent;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.thing.structure.Thing;
import net.norvoto.ws3.cashregister.structure.CashCertificateType;
import net.norvoto.ws3.cashregister.surface.integration.CashCertificateButton;
import net.norvoto.ws3.cashregister.surface.integration.CashCertificateCreatorData;
import net.norvoto.ws3.cashregister.surface.integration.CashCertificateCreatorLogic;

public class ThingCashButton extends CashCertificateButton
{
	private Thing thing;
	
	
	public ThingCashButton()
	{
		setEnabled(false);
	}

	
	@Override
	public void action(ActionListener listener)
	{
		final CashCertificateCreatorData data = new CashCertificateCreatorData();
		
		// When no thing is held, the certificate data has neither a connection nor a customer.
		data.connection = thing == null?null:new RecordConnection(thing);
		data.type = CashCertificateType.TAKE_IN;
		
		Customer customer = null;
		
		// The customer is loaded only when the thing has a customer id; otherwise it stays null.
		if(thing != null && thing.customerId != null)
		{
			customer = new Customer();
			customer.id = thing.customerId;
			
			Database.getInstance().getEntityHandler().load(customer);
		}

		data.customer = customer;
		data.date = new Date();
		
		CashCertificateCreatorLogic.create(data);
		
		// Success is reported as soon as create returns, without looking at any result from it.
		if(listener != null)
			listener.actionPerformed(new SuccessActionEvent(this));
	}


	@Override
	public void setComponent(Object component)
	{
		super.setComponent(component);
		
		// Reset before the checks so that a selection that is not a thing never keeps an older
		// thing.
		thing = null;
		
		if(!(component instanceof AutoCloseableIteratorProvider))
		{
			setEnabled(false);
			return;
		}
		
		Object object = ((AutoCloseableIteratorProvider) component).getSelectedObject();
		
		if(!(object instanceof Thing))
		{
			setEnabled(false);
			return;
		}
		
		thing = (Thing) object;
		
		setEnabled(thing != null);
	}
}
