package net.norvoto.ws.invoice.surface.nav.onlineinvoice;

import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.invoice.structure.InvoiceCashManager;
import net.norvoto.ws.invoice.structure.InvoiceDownloadSettings;
import net.norvoto.ws.invoice.surface.user.InvoiceModuleComponent;
import net.norvoto.ws.nav.onlineinvoice.logic.OnlineInvoiceLogic;
import net.norvoto.ws.nav.onlineinvoice.structure.official.DateIntervalParamType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.InvoiceData;
import net.norvoto.ws.nav.onlineinvoice.structure.official.InvoiceDigestResultType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.InvoiceDigestType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.InvoiceDirectionType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.InvoiceQueryParamsType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.MandatoryQueryParamsType;
import net.norvoto.ws.system.Log;

/**
 * Downloads the incoming invoices issued in a period from the NAV Online Számla service: the
 * digests page by page, then the data of each invoice not downloaded yet, stored as an incoming
 * invoice. Without a period, the period runs from the download settings' start date until now and
 * only when downloading is switched on.
 */
public class ManageIncommingInvoicesTask implements Runnable {

	private final Date startDate;
	private final Date endDate;
	private final boolean createCertificate;
	private volatile boolean cancelled;
	private volatile boolean running;
	private volatile int downloaded;
	private volatile int maxDownloadable;
	private volatile String downloadingAtMoment;

	public ManageIncommingInvoicesTask() {
		this(null, null, false);
	}

	public ManageIncommingInvoicesTask(Date startDate, Date endDate, boolean createCertificate) {
		this.startDate = startDate;
		this.endDate = endDate;
		this.createCertificate = createCertificate;
	}

	public void cancel() {
		cancelled = true;
	}

	public int getDowloaded() {
		return downloaded;
	}

	public int getMaxDownloadable() {
		return maxDownloadable;
	}

	public String getDownloadingAtMoment() {
		return downloadingAtMoment;
	}

	public boolean isRunning() {
		return running;
	}

	private static XMLGregorianCalendar date(Date date) throws Exception {
		GregorianCalendar c = new GregorianCalendar();
		c.setTime(date);
		XMLGregorianCalendar x = DatatypeFactory.newInstance().newXMLGregorianCalendarDate(c.get(GregorianCalendar.YEAR),
				c.get(GregorianCalendar.MONTH) + 1, c.get(GregorianCalendar.DAY_OF_MONTH), javax.xml.datatype.DatatypeConstants.FIELD_UNDEFINED);
		return x;
	}

	@Override
	public void run() {
		running = true;
		try {
			Date from = startDate;
			Date to = endDate;
			if (from == null || to == null) {
				if (!InvoiceDownloadSettings.isDownloadIncomingInvoices()) {
					return;
				}
				from = InvoiceDownloadSettings.getStartDate();
				to = new Date();
			}
			OnlineInvoiceLogic logic = OnlineInvoiceUserLogic.createLogic();
			InvoiceQueryParamsType params = new InvoiceQueryParamsType();
			MandatoryQueryParamsType mandatory = new MandatoryQueryParamsType();
			DateIntervalParamType interval = new DateIntervalParamType();
			interval.setDateFrom(date(from));
			interval.setDateTo(date(to));
			mandatory.setInvoiceIssueDate(interval);
			params.setMandatoryQueryParams(mandatory);
			int page = 1;
			int pages = 1;
			while (page <= pages && !cancelled) {
				InvoiceDigestResultType result = logic.queryInvoiceList(InvoiceDirectionType.INBOUND, params, page).getInvoiceDigestResult();
				pages = result.getAvailablePage();
				maxDownloadable += result.getInvoiceDigest().size();
				for (InvoiceDigestType digest : result.getInvoiceDigest()) {
					if (cancelled) {
						break;
					}
					downloadingAtMoment = digest.getInvoiceNumber();
					if (!OnlineInvoiceTools.isInvoiceDownloaded(digest)) {
						InvoiceData data = logic.queryInvoiceData(digest);
						Invoice invoice = OnlineInvoiceTools.createInvoiceFromData(digest, data, digest.getInsDate());
						if (invoice != null) {
							invoice.onlineInvoice.state = OnlineInvoiceState.DOWNLOADED;
							invoice.onlineInvoice.transactionId = digest.getTransactionId();
							Database.getInstance().getEntityHandler().store(invoice);
							InvoiceCashManager manager = InvoiceModuleComponent.getCashManager();
							if (createCertificate && manager != null && invoice.paymentType != null && invoice.paymentType.isCashLike()) {
								manager.manage(invoice, false);
							}
						}
					}
					downloaded++;
				}
				page++;
			}
		} catch (Exception ex) {
			Log.error("Manage incomming invoices.", ex);
		} finally {
			downloadingAtMoment = null;
			running = false;
		}
	}
}
