package net.norvoto.ws.invoice.surface.nav.onlineinvoice;

import java.util.List;

import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.system.Log;

/**
 * Reports the outgoing invoices still waiting (oldest first); with forceResend the failed ones are
 * sent again too; with check the failed invoices are shown afterwards.
 */
public class ManageOutgoingInvoicesTask implements Runnable {

	private static final int MAX_INVOICE_COUNT = 100;

	private final boolean forceResend;
	private final boolean check;

	public ManageOutgoingInvoicesTask(boolean forceResend, boolean check) {
		this.forceResend = forceResend;
		this.check = check;
	}

	@Override
	public void run() {
		try {
			List<Invoice> invoices = Invoice.getUnprocessedInvoices(MAX_INVOICE_COUNT);
			if (forceResend) {
				for (Invoice failed : Invoice.getFailedInvoices(MAX_INVOICE_COUNT)) {
					if (invoices.stream().noneMatch(i -> i.getId().equals(failed.getId()))) {
						invoices.add(failed);
					}
				}
			}
			for (Invoice invoice : invoices) {
				new ManageOutgoingInvoiceTask(invoice).run();
			}
			if (check) {
				new CheckInvoicesTask(true).run();
			}
		} catch (Exception ex) {
			Log.error("Manage outgoing invoices.", ex);
		}
	}
}
