package net.norvoto.ws.nav.onlineinvoice.structure;

/**
 * A NAV Online Számla technikai felhasználó adatai, amelyekkel a kéréseket aláírjuk.
 */
public class TechnicalUser {

	/** Felhasználónév. */
	public String login;
	/** Jelszó (UTF-8 bájtok). */
	public byte[] password;
	/** A cég adószáma (legalább az első 8 jegy). */
	public String taxNumber;
	/** XML aláírókulcs. */
	public String signingKey;
	/** XML cserekulcs. */
	public String exchangeKey;

}
