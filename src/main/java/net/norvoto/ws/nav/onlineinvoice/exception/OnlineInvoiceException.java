package net.norvoto.ws.nav.onlineinvoice.exception;

/**
 * Az online számla kapcsolat hibáinak közös őse.
 */
public class OnlineInvoiceException extends Exception {

	private static final long serialVersionUID = 1L;

	/** A művelet neve, amely közben a hiba történt. */
	public final String operation;
	/** A felhasználónak mutatható leírás. */
	public final String userDescription;
	/** A technikai üzenet (hibakód, szerver válasz). */
	public final String technicalMessage;
	/** A tranzakció azonosítója, ha van. */
	public final String transactionId;

	public OnlineInvoiceException(String operation, String userDescription, String technicalMessage) {
		this(operation, userDescription, technicalMessage, null, null);
	}

	public OnlineInvoiceException(String operation, String userDescription, String technicalMessage, Throwable cause) {
		this(operation, userDescription, technicalMessage, cause, null);
	}

	public OnlineInvoiceException(String operation, String userDescription, String technicalMessage, Throwable cause, String transactionId) {
		super(operation + ": " + userDescription + (technicalMessage == null ? "" : " (" + technicalMessage + ")"), cause);
		this.operation = operation;
		this.userDescription = userDescription;
		this.technicalMessage = technicalMessage;
		this.transactionId = transactionId;
	}

}
