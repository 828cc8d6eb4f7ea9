package net.norvoto.ws.nav.onlineinvoice.structure;

/**
 * A tokenExchange művelettel kapott, visszafejtett adatszolgáltatási token és érvényessége.
 */
public class ManageInvoiceToken {

	/** A visszafejtett token. */
	public final String token;
	/** Az érvényesség hossza ezredmásodpercben. */
	public final long validationPeriod;
	public ManageInvoiceToken(String token, long validationPeriod) {
		this.token = token;
		this.validationPeriod = validationPeriod;
	}

}
