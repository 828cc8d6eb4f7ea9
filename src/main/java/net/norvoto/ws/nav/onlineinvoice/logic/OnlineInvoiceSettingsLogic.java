package net.norvoto.ws.nav.onlineinvoice.logic;

import java.io.UnsupportedEncodingException;

import net.norvoto.commons.StringUtils;
import net.norvoto.ws.nav.NavBundle;
import net.norvoto.ws.nav.onlineinvoice.database.OnlineInvoiceSettingsHandler;
import net.norvoto.ws.nav.onlineinvoice.exception.ClientErrorException;
import net.norvoto.ws.nav.onlineinvoice.exception.OnlineInvoiceException;
import net.norvoto.ws.nav.onlineinvoice.exception.SettingsErrorException;
import net.norvoto.ws.nav.onlineinvoice.structure.OnlineInvoiceSettings;
import net.norvoto.ws.nav.onlineinvoice.structure.Software;
import net.norvoto.ws.nav.onlineinvoice.structure.TechnicalUser;
import net.norvoto.ws.nav.onlineinvoice.structure.official.QueryTaxpayerResponse;

public class OnlineInvoiceSettingsLogic {

	/**
	 * Get the stored settings
	 * @return   The stored settings
	 * @throws ClientErrorException   If an unexpected error occurs
	 */
	public static OnlineInvoiceSettings get() throws ClientErrorException {
		try {
			return OnlineInvoiceSettingsHandler.load();
		} catch (UnsupportedEncodingException ex) {
			throw new ClientErrorException("Load settings", NavBundle.getString("SYSTEM_ERROR"), null, ex);
		}
	}

	/**
	 * Store the settings 
	 * @param settings   The settings to store
	 * @throws ClientErrorException   If an unexpected error occurs
	 */
	public static void set(OnlineInvoiceSettings settings) throws ClientErrorException {
		try {
			OnlineInvoiceSettingsHandler.store(settings);
		} catch (Exception ex) {
			throw new ClientErrorException("Store settings", NavBundle.getString("SYSTEM_ERROR"), null, ex);
		}
	}
	
	/**
	 * Check NAV Online Számla settings locally
	 * @param settings  Settings to check
	 * @return   True, if the settings seem to be valid
	 * @throws ClientErrorException   If an unexpected error occurs
	 */
	public static boolean offlineCheck(OnlineInvoiceSettings settings) throws ClientErrorException {
		
		try {
			// Missing or empty credentials fail here, before the format checks below dereference
			// them.
			if (StringUtils.isNullOrEmpty(settings.login)
				|| settings.password == null || settings.password.length == 0
				|| StringUtils.isNullOrEmpty(settings.signingKey)
				|| StringUtils.isNullOrEmpty(settings.exchangeKey)) {
				return false;
			}
			// The login must be 6 to 15 ASCII letters or digits, so a value with spaces, accents
			// or punctuation is refused.
			if (!StringUtils.matches(settings.login, "[a-zA-Z0-9]{6,15}")) {
				return false;
			}
			if (settings.password.length < 8) {
				return false;
			}
			// Only the length of the keys is checked: 32 characters for the signing key and 16 for
			// the exchange key, with no check of their content.
			if (settings.signingKey.length() != 32) {
				return false;
			}
			if (settings.exchangeKey.length() != 16) {
				return false;
			}
			return true;
			
		} catch (Exception e) {
			throw new ClientErrorException("Check settings", NavBundle.getString("SYSTEM_ERROR"), null, e);			
		}
		
	}

	/**
	 * Check NAV Online Számla settings remotely by querying the tax number of the technical user
	 * @param user  The technical user containing the settings to check
	 * @param software   The software data of the settings check
	 * @throws SettingsErrorException   If the settings are wrong or invalid
	 * @throws ClientErrorException   If an unexpected error occurs
	 * @throws OnlineInvoiceException   If the NAV service reports an error
	 */
	public static void onlineCheck(TechnicalUser user, Software software) throws SettingsErrorException, ClientErrorException, OnlineInvoiceException {
		
		// The credentials carried by the user argument are checked, not the stored settings, so
		// new settings can be checked before they are saved.
		OnlineInvoiceSettings settings = new OnlineInvoiceSettings();
		if (user != null) {
			settings.login = user.login;
			settings.password = user.password;
			settings.signingKey = user.signingKey;
			settings.exchangeKey = user.exchangeKey;
		}
		if (!offlineCheck(settings)) {
			throw new SettingsErrorException("Check settings", "A technikai felhasználó adatai hibásak.", null);
		}
		
		OnlineInvoiceLogic logic = new OnlineInvoiceLogic(user, software);
		// The remote check is the tax number query itself: a wrong login, password or key should
		// surface as an exception from this call.
		QueryTaxpayerResponse queryTaxpayer = logic.queryTaxpayer(user.taxNumber);
		// The result is read but not used; a null response or result would end in a
		// NullPointerException here.
		queryTaxpayer.getResult().getFuncCode();
		
	}
	
	public static String getLogin() {
		return OnlineInvoiceSettingsHandler.getLogin();
	}
	
	/**
	 * The UnsupportedEncodingException from the handler is wrapped so callers only need to handle
	 * ClientErrorException.
	 */
	public static byte[] getPassword() throws ClientErrorException {
		try {
			return OnlineInvoiceSettingsHandler.getPassword();
		} catch (UnsupportedEncodingException ex) {
			throw new ClientErrorException("Get password bytes", NavBundle.getString("SYSTEM_ERROR"), null, ex);
		}
	}
	
	public static String getExchangeKey() {
		return OnlineInvoiceSettingsHandler.getExchangeKey();
	}
	
	public static String getSigningKey() {
		return OnlineInvoiceSettingsHandler.getSigningKey();
	}
	
}
