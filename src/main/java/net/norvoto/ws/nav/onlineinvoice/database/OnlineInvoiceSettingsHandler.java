package net.norvoto.ws.nav.onlineinvoice.database;

import java.io.UnsupportedEncodingException;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.nav.onlineinvoice.structure.OnlineInvoiceSettings;

/**
 * A NAV Online Számla beállítások tárolása az adatbázis beállításai között, így a hálózat minden
 * gépe ugyanazt a technikai felhasználót használja.
 */
public class OnlineInvoiceSettingsHandler {

	private static final String KEY = "nav.onlineInvoice.";

	private OnlineInvoiceSettingsHandler() {
	}

	public static OnlineInvoiceSettings load() throws UnsupportedEncodingException {
		OnlineInvoiceSettings settings = new OnlineInvoiceSettings();
		settings.login = getLogin();
		settings.password = getPassword();
		settings.signingKey = getSigningKey();
		settings.exchangeKey = getExchangeKey();
		return settings;
	}

	public static void store(OnlineInvoiceSettings settings) throws UnsupportedEncodingException {
		Database.getInstance().getSettings().set(KEY + "login", settings.login == null ? "" : settings.login);
		Database.getInstance().getSettings().set(KEY + "password", settings.password == null ? "" : new String(settings.password, "UTF-8"));
		Database.getInstance().getSettings().set(KEY + "signingKey", settings.signingKey == null ? "" : settings.signingKey);
		Database.getInstance().getSettings().set(KEY + "exchangeKey", settings.exchangeKey == null ? "" : settings.exchangeKey);
	}

	public static String getLogin() {
		return Database.getInstance().getSettings().get(KEY + "login", "");
	}

	public static byte[] getPassword() throws UnsupportedEncodingException {
		return Database.getInstance().getSettings().get(KEY + "password", "").getBytes("UTF-8");
	}

	public static String getSigningKey() {
		return Database.getInstance().getSettings().get(KEY + "signingKey", "");
	}

	public static String getExchangeKey() {
		return Database.getInstance().getSettings().get(KEY + "exchangeKey", "");
	}

}
