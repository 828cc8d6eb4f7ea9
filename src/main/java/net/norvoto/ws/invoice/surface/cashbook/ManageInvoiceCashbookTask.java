package net.norvoto.ws.invoice.surface.cashbook;

import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.system.Log;

/**
 * Uploads one invoice into Cashbook in the background, after it was reported to the NAV.
 */
public class ManageInvoiceCashbookTask implements Runnable {

	private final Invoice invoice;

	public ManageInvoiceCashbookTask(Invoice invoice) {
		this.invoice = invoice;
	}

	@Override
	public void run() {
		try {
			if (!CashbookSettings.getApiKey().isEmpty() && !invoice.isCashbook()) {
				CashbookLogic.upload(invoice);
			}
		} catch (Exception ex) {
			Log.error("Cashbook upload of " + invoice.getReferenceNumber() + ".", ex);
		}
	}
}
