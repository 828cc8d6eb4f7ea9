package net.norvoto.ws.nav.onlineinvoice.structure;

/**
 * A tárolt NAV Online Számla beállítások (a technikai felhasználó adatai).
 */
public class OnlineInvoiceSettings {

	/** Felhasználónév. */
	public String login;
	/** Jelszó (UTF-8 bájtok). */
	public byte[] password;
	/** XML aláírókulcs. */
	public String signingKey;
	/** XML cserekulcs. */
	public String exchangeKey;

}
