package net.norvoto.ws.invoice.surface.cashbook;

import net.norvoto.ws.database.Database;

/**
 * Settings of the upload of invoices into the Cashbook accounting service (stored in the
 * database): switched on or off and the API key of the company.
 */
public class CashbookSettings {

	private CashbookSettings() {
	}

	public static boolean isEnabled() {
		return Database.getInstance().getSettings().get("invoice.cashbook.enabled", false);
	}

	public static String getApiKey() {
		return Database.getInstance().getSettings().get("invoice.cashbook.apiKey", "");
	}
}
