package net.norvoto.ws.invoice.surface.cashbook;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.norvoto.commons.AutoCloseableIterator;
import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.commons.StringUtils;
import net.norvoto.commons.XmlUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.invoice.logic.InvoiceConstants;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.invoice.structure.InvoiceType;
import net.norvoto.ws.invoice.surface.nav.onlineinvoice.OnlineInvoiceFactory;
import net.norvoto.ws.nav.onlineinvoice.structure.OnlineInvoiceConfig;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;

/**
 * Uploads outgoing invoices into the Cashbook document pool in the NAV Online Számla data format
 * (the XML the NAV gets), authenticated with the company's API key; uploaded invoices are marked so
 * they are not sent again.
 */
public class CashbookLogic {

	private CashbookLogic() {
	}

	/**
	 * Uploads one invoice; true when the service took it.
	 */
	static boolean upload(Invoice invoice) throws Exception {
		String xml = XmlUtils.marshal(OnlineInvoiceFactory.createOnlineInvoice(invoice), false, "UTF-8", null, null);
		// In testing mode the "invoice.cashbook.testUrl" system property points the upload at this machine.
		HttpURLConnection con = (HttpURLConnection) new URL(OnlineInvoiceConfig.TESTING
				? System.getProperty("invoice.cashbook.testUrl", InvoiceConstants.CASHBOOK_ENDPOINT_TEST) : InvoiceConstants.CASHBOOK_ENDPOINT).openConnection();
		con.setRequestMethod("POST");
		con.setConnectTimeout(30000);
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "application/xml; charset=UTF-8");
		con.setRequestProperty("Authorization", "Bearer " + CashbookSettings.getApiKey());
		try (OutputStream out = con.getOutputStream()) {
			out.write(xml.getBytes(StandardCharsets.UTF_8));
		}
		int code = con.getResponseCode();
		if (code >= 300) {
			Log.error("Cashbook upload of " + invoice.getReferenceNumber() + " failed: HTTP " + code);
			return false;
		}
		invoice.setCashbook(true);
		Database.getInstance().getEntityHandler().store(invoice);
		return true;
	}

	/**
	 * Uploads the not yet uploaded outgoing invoices among the objects; with showResult the count
	 * of uploaded and failed invoices is shown.
	 */
	public static void upload(AutoCloseableIteratorProvider<?> objects, boolean showResult) {
		int done = 0;
		int failed = 0;
		if (StringUtils.isNullOrEmpty(CashbookSettings.getApiKey())) {
			if (showResult) {
				Io.showWarningMessage("Cashbook", "Nincs megadva a Cashbook API kulcs.");
			}
			return;
		}
		List<Object> selected = new ArrayList<>();
		try (AutoCloseableIterator<?> i = objects.iterator(true)) {
			while (i.hasNext()) {
				selected.add(i.next());
			}
		} catch (Exception ex) {
			Log.error("Cashbook upload.", ex);
		}
		for (Object o : selected) {
			if (!(o instanceof Invoice)) {
				continue;
			}
			Invoice invoice = (Invoice) o;
			if (invoice.isCashbook() || InvoiceType.INCOMMING_INVOICE.equals(invoice.getType())) {
				continue;
			}
			try {
				if (upload(invoice)) {
					done++;
				} else {
					failed++;
				}
			} catch (Exception ex) {
				Log.error("Cashbook upload.", ex);
				failed++;
			}
		}
		if (showResult) {
			Io.showInfoMessage("Cashbook", "Feltöltött számlák: " + done + (failed > 0 ? ", sikertelen: " + failed : ""));
		}
	}
}
