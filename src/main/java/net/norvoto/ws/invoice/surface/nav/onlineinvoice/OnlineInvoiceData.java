package net.norvoto.ws.invoice.surface.nav.onlineinvoice;

import java.util.Date;

/**
 * Egy számla NAV Online Számla adatszolgáltatásának állapota (az INVOICE tábla NAV_* oszlopai).
 */
public class OnlineInvoiceData {

	/** Az adatszolgáltatás állapota. */
	public OnlineInvoiceState state = OnlineInvoiceState.UNPROCESSED;
	/** A NAV tranzakció azonosító. */
	public String transactionId;
	/** A NAV-hoz kerülés ideje. */
	public Date registration;
	/** Az elküldött kérés. */
	public String request;
	/** A kapott válasz. */
	public String response;
	/** Technikai üzenetek. */
	public String[] technicalMessages;
	/** Figyelmeztetések. */
	public String[] warningMessages;
	/** Hibák. */
	public String[] errorMessages;
	/** A kliens oldali kivételek. */
	public String[] exceptions;

	public OnlineInvoiceData() {
	}
}
