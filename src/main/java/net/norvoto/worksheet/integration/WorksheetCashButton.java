package net.norvoto.worksheet.integration;

import java.awt.event.ActionListener;
import java.util.Date;

import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.swings.SuccessActionEvent;
import net.norvoto.worksheet.worksheet.Worksheet;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws3.cashregister.structure.CashCertificateType;
import net.norvoto.ws3.cashregister.surface.integration.CashCertificateButton;
import net.norvoto.ws3.cashregister.surface.integration.CashCertificateCreatorData;
import net.norvoto.ws3.cashregister.surface.integration.CashCertificateCreatorLogic;

/**
 * Opens a take-in cash certificate dialog for the selected worksheet, dated now, for the amount
 * still payable on it and with its customer.
 */
public class WorksheetCashButton extends CashCertificateButton
{
	private Worksheet worksheet;

	public WorksheetCashButton()
	{
		// Disabled until a Worksheet is selected through setComponent.
		setEnabled(false);
	}

	@Override
	public void action(ActionListener listener)
	{
		final CashCertificateCreatorData data = new CashCertificateCreatorData();

		data.connection = worksheet == null ? null : new RecordConnection(worksheet);
		data.type = CashCertificateType.TAKE_IN;
		data.customer = worksheet == null ? null : worksheet.getCustomer();
		data.amount = worksheet == null ? null : worksheet.getPayable();
		data.date = new Date();

		CashCertificateCreatorLogic.create(data);

		if (listener != null)
			listener.actionPerformed(new SuccessActionEvent(this));
	}

	@Override
	public void setComponent(Object component)
	{
		super.setComponent(component);

		// Cleared first so a selection that is not a Worksheet cannot keep the previous one.
		worksheet = null;

		if (!(component instanceof AutoCloseableIteratorProvider))
		{
			setEnabled(false);
			return;
		}

		Object object = ((AutoCloseableIteratorProvider) component).getSelectedObject();

		if (!(object instanceof Worksheet))
		{
			setEnabled(false);
			return;
		}

		worksheet = (Worksheet) object;

		setEnabled(true);
	}
}
