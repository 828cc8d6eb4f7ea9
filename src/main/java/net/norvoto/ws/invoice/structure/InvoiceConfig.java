package net.norvoto.ws.invoice.structure;

/**
 * A számlázó modul futási beállításai.
 */
public class InvoiceConfig {

	/**
	 * Önálló számlázóként fut-e (a munkalap program nélkül); a "invoice.standalone"
	 * rendszerbeállítással kapcsolható be.
	 */
	public static boolean standalone = Boolean.getBoolean("invoice.standalone");

	private InvoiceConfig() {
	}
}
