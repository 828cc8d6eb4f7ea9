package net.norvoto.ws.nav.onlineinvoice.structure;

/**
 * Az online számla kapcsolat beállításai.
 */
public class OnlineInvoiceConfig {

	/**
	 * A teszt rendszerhez kapcsolódik-e (a "nav.onlineinvoice.testing" rendszerbeállítással
	 * kapcsolható be); alapesetben az éles rendszert használja.
	 */
	public static final boolean TESTING = Boolean.getBoolean("nav.onlineinvoice.testing");

	/**
	 * A teszt rendszer címe; a "nav.onlineinvoice.testUrl" rendszerbeállítással erre a gépre
	 * irányítható.
	 */
	public static final String TEST_URL = System.getProperty("nav.onlineinvoice.testUrl", "https://api-test.onlineszamla.nav.gov.hu");

	private OnlineInvoiceConfig() {
	}
}
