package net.norvoto.ws.invoice.structure;

import java.util.Calendar;
import java.util.Date;

import net.norvoto.ws.database.Database;

/**
 * A bejövő számlák NAV-ból való letöltésének beállításai (az adatbázisban tárolva).
 */
public class InvoiceDownloadSettings {

	private static final String KEY = "invoice.download.";

	private boolean downloadIncomingInvoices;
	private Date startDate;
	private boolean makeDownloadedPayed;
	private boolean makeStockChanges;
	private String ifItemNotFoundSetting = "ASK";

	public void setDownloadIncomingInvoices(boolean downloadIncomingInvoices) {
		this.downloadIncomingInvoices = downloadIncomingInvoices;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public void setMakeDownloadedPayed(boolean makeDownloadedPayed) {
		this.makeDownloadedPayed = makeDownloadedPayed;
	}

	public void setMakeStockChanges(boolean makeStockChanges) {
		this.makeStockChanges = makeStockChanges;
	}

	public void setIfItemNotFoundSetting(String ifItemNotFoundSetting) {
		this.ifItemNotFoundSetting = ifItemNotFoundSetting;
	}

	public void store() {
		Database.getInstance().getSettings().set(KEY + "incoming", downloadIncomingInvoices);
		Database.getInstance().getSettings().set(KEY + "startDate", startDate == null ? "" : String.valueOf(startDate.getTime()));
		Database.getInstance().getSettings().set(KEY + "payed", makeDownloadedPayed);
		Database.getInstance().getSettings().set(KEY + "stock", makeStockChanges);
		// The dialog writes the "if item not found" choice and reads it back as the "if master not
		// found" setting: both are this one key.
		Database.getInstance().getSettings().set(KEY + "ifMasterNotFound", ifItemNotFoundSetting);
	}

	public static boolean isDownloadIncomingInvoices() {
		return Database.getInstance().getSettings().get(KEY + "incoming", false);
	}

	/**
	 * Without a stored date the first day of the current year.
	 */
	public static Date getStartDate() {
		String s = Database.getInstance().getSettings().get(KEY + "startDate", "");
		if (s.isEmpty()) {
			Calendar c = Calendar.getInstance();
			c.set(c.get(Calendar.YEAR), Calendar.JANUARY, 1, 0, 0, 0);
			c.set(Calendar.MILLISECOND, 0);
			return c.getTime();
		}
		return new Date(Long.parseLong(s));
	}

	public static boolean isMakeDownloadedPayed() {
		return Database.getInstance().getSettings().get(KEY + "payed", false);
	}

	public static boolean isMakeStockChanges() {
		return Database.getInstance().getSettings().get(KEY + "stock", false);
	}

	public static String getIfMasterNotFound() {
		return Database.getInstance().getSettings().get(KEY + "ifMasterNotFound", "ASK");
	}
}
