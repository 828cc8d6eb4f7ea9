package net.norvoto.ws.invoice.surface.nav.onlineinvoice;

import java.util.Date;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.invoice.structure.InvoiceType;
import net.norvoto.ws.nav.onlineinvoice.exception.ClientErrorException;
import net.norvoto.ws.nav.onlineinvoice.exception.ConnectionErrorException;
import net.norvoto.ws.nav.onlineinvoice.exception.OnlineInvoiceException;
import net.norvoto.ws.nav.onlineinvoice.exception.ServerErrorException;
import net.norvoto.ws.nav.onlineinvoice.exception.SettingsErrorException;
import net.norvoto.ws.nav.onlineinvoice.logic.OnlineInvoiceLogic;
import net.norvoto.ws.nav.onlineinvoice.structure.official.InvoiceData;
import net.norvoto.ws.nav.onlineinvoice.structure.official.InvoiceStatusType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.ManageInvoiceOperationType;
import net.norvoto.ws.system.Log;

/**
 * Reports one outgoing invoice to the NAV Online Számla service and stores the outcome in its
 * online invoice state: reported, or the kind of error with the messages of the exchange.
 */
public class ManageOutgoingInvoiceTask implements Runnable {

	private final Invoice invoice;

	public ManageOutgoingInvoiceTask(Invoice invoice) {
		this.invoice = invoice;
	}

	/**
	 * A cancellation is reported as STORNO, a correction as MODIFY, anything else as CREATE.
	 */
	static ManageInvoiceOperationType operationFor(Invoice invoice) {
		if (InvoiceType.CANCELLATION.equals(invoice.getType())) {
			return ManageInvoiceOperationType.STORNO;
		}
		if (InvoiceType.CORRECTION.equals(invoice.getType())) {
			return ManageInvoiceOperationType.MODIFY;
		}
		return ManageInvoiceOperationType.CREATE;
	}

	@Override
	public void run() {
		if (invoice == null || invoice.getId() == null || InvoiceType.INCOMMING_INVOICE.equals(invoice.getType())) {
			return;
		}
		OnlineInvoiceLogic logic = null;
		try {
			logic = OnlineInvoiceUserLogic.createLogic();
			InvoiceData data = OnlineInvoiceFactory.createOnlineInvoice(invoice);
			invoice.onlineInvoice.state = OnlineInvoiceState.IN_PROGRESS;
			Database.getInstance().getEntityHandler().store(invoice);
			InvoiceStatusType status = logic.manageInvoice(data, operationFor(invoice));
			invoice.onlineInvoice.state = status == InvoiceStatusType.ABORTED ? OnlineInvoiceState.CLIENT_ERROR : OnlineInvoiceState.REPORTED;
			invoice.onlineInvoice.registration = new Date();
			invoice.onlineInvoice.exceptions = new String[0];
		} catch (OnlineInvoiceException ex) {
			Log.error("Manage outgoing invoice " + invoice.getReferenceNumber() + ".", ex);
			invoice.onlineInvoice.state = ex instanceof ConnectionErrorException ? OnlineInvoiceState.CONNECTION_ERROR
					: ex instanceof SettingsErrorException ? OnlineInvoiceState.SETTINGS_ERROR
					: ex instanceof ServerErrorException ? OnlineInvoiceState.SERVER_ERROR
					: OnlineInvoiceState.CLIENT_ERROR;
			invoice.onlineInvoice.exceptions = new String[] { ex.userDescription + (ex.technicalMessage == null ? "" : " (" + ex.technicalMessage + ")") };
		} catch (Exception ex) {
			Log.error("Manage outgoing invoice " + invoice.getReferenceNumber() + ".", ex);
			invoice.onlineInvoice.state = OnlineInvoiceState.CLIENT_ERROR;
			invoice.onlineInvoice.exceptions = new String[] { String.valueOf(ex.getMessage()) };
		}
		if (logic != null) {
			invoice.onlineInvoice.transactionId = logic.getTransactionId();
			invoice.onlineInvoice.request = logic.getManageRequest();
			invoice.onlineInvoice.response = logic.getResponse();
			invoice.onlineInvoice.technicalMessages = logic.getTechnicalErrors();
			invoice.onlineInvoice.errorMessages = logic.getBusinessErrors();
			invoice.onlineInvoice.warningMessages = logic.getBusinessWarnings();
		}
		Database.getInstance().getEntityHandler().store(invoice);
	}
}
