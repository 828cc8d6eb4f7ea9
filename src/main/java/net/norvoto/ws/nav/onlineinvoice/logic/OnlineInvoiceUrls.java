/*
 * Builds the full endpoint URL for each online invoice service operation, one static method per
 * operation. Every method decides the host and whether to print the URL anew on each call, so
 * nothing is cached and the methods share no state of their own; they only read the static testing
 * flag and the debug setting.
 */
package net.norvoto.ws.nav.onlineinvoice.logic;

import net.norvoto.ws.nav.onlineinvoice.structure.OnlineInvoiceConfig;
import net.norvoto.ws.system.Info;

/**
 * Each method joins the test or production host, chosen by OnlineInvoiceConfig.TESTING, with a
 * fixed v3 service path.
 */
public class OnlineInvoiceUrls {

	public static String createManageInvoiceUrl() {
		// The path starts with "/", so TEST_URL must be given as scheme and host without a
		// trailing slash, or the result will contain a double slash.
		String serviceUrl = (OnlineInvoiceConfig.TESTING ? OnlineInvoiceConfig.TEST_URL : "https://api.onlineszamla.nav.gov.hu") + "/invoiceService/v3/manageInvoice";
		// The URL is printed to standard output in test mode or in debug mode, but never in a
		// production run without debug.
		if (OnlineInvoiceConfig.TESTING || Info.getInstance().isDebug()) {
			System.out.println(serviceUrl);
		}
		return serviceUrl;
	}
	
	public static String createAnnulmentUrl() {
		String serviceUrl = (OnlineInvoiceConfig.TESTING ? OnlineInvoiceConfig.TEST_URL : "https://api.onlineszamla.nav.gov.hu") + "/invoiceService/v3/manageAnnulment";
		// The || short-circuits, so in test mode Info.getInstance() is never called and the URL is
		// printed whatever the debug setting.
		if (OnlineInvoiceConfig.TESTING || Info.getInstance().isDebug()) {
			System.out.println(serviceUrl);
		}
		return serviceUrl;
	}

	/**
	 * This is the same pattern with the queryInvoiceData path: the host is chosen, the result is
	 * printed in test or debug mode, then returned.
	 */
	public static String createQueryInvoiceDataUrl() {
		String serviceUrl = (OnlineInvoiceConfig.TESTING ? OnlineInvoiceConfig.TEST_URL : "https://api.onlineszamla.nav.gov.hu") + "/invoiceService/v3/queryInvoiceData";
		if (OnlineInvoiceConfig.TESTING || Info.getInstance().isDebug()) {
			System.out.println(serviceUrl);
		}
		return serviceUrl;
	}

	public static String createQueryTransactionListUrl() {
		String serviceUrl = (OnlineInvoiceConfig.TESTING ? OnlineInvoiceConfig.TEST_URL : "https://api.onlineszamla.nav.gov.hu") + "/invoiceService/v3/queryTransactionList";
		if (OnlineInvoiceConfig.TESTING || Info.getInstance().isDebug()) {
			System.out.println(serviceUrl);
		}
		return serviceUrl;
	}

	/**
	 * The production host is written out in every method, so changing it means editing each method
	 * in this class.
	 */
	public static String createQueryInvoiceListUrl() {
		// The invoice list URL points at the queryInvoiceDigest operation, so the method name does
		// not match the path.
		String serviceUrl = (OnlineInvoiceConfig.TESTING ? OnlineInvoiceConfig.TEST_URL : "https://api.onlineszamla.nav.gov.hu") + "/invoiceService/v3/queryInvoiceDigest";
		if (OnlineInvoiceConfig.TESTING || Info.getInstance().isDebug()) {
			System.out.println(serviceUrl);
		}
		return serviceUrl;
	}

	public static String createQueryInvoiceStatusUrl() {
		// The invoice status URL points at the queryTransactionStatus operation.
		String serviceUrl = (OnlineInvoiceConfig.TESTING ? OnlineInvoiceConfig.TEST_URL : "https://api.onlineszamla.nav.gov.hu") + "/invoiceService/v3/queryTransactionStatus";
		if (OnlineInvoiceConfig.TESTING || Info.getInstance().isDebug()) {
			System.out.println(serviceUrl);
		}
		return serviceUrl;
	}

	/**
	 * This is the same pattern with the queryInvoiceCheck path.
	 */
	public static String createQueryInvoiceCheckUrl() {
		String serviceUrl = (OnlineInvoiceConfig.TESTING ? OnlineInvoiceConfig.TEST_URL : "https://api.onlineszamla.nav.gov.hu") + "/invoiceService/v3/queryInvoiceCheck";
		if (OnlineInvoiceConfig.TESTING || Info.getInstance().isDebug()) {
			System.out.println(serviceUrl);
		}
		return serviceUrl;
	}

	/**
	 * This is the same pattern with the queryTaxpayer path.
	 */
	public static String createQueryTaxpayerUrl() {
		String serviceUrl = (OnlineInvoiceConfig.TESTING ? OnlineInvoiceConfig.TEST_URL : "https://api.onlineszamla.nav.gov.hu") + "/invoiceService/v3/queryTaxpayer";
		if (OnlineInvoiceConfig.TESTING || Info.getInstance().isDebug()) {
			System.out.println(serviceUrl);
		}
		return serviceUrl;
	}

	/**
	 * This is the same pattern with the tokenExchange path.
	 */
	public static String createTokenExchangeUrl() {
		String serviceUrl = (OnlineInvoiceConfig.TESTING ? OnlineInvoiceConfig.TEST_URL : "https://api.onlineszamla.nav.gov.hu") + "/invoiceService/v3/tokenExchange";
		if (OnlineInvoiceConfig.TESTING || Info.getInstance().isDebug()) {
			System.out.println(serviceUrl);
		}
		return serviceUrl;
	}
	
}
