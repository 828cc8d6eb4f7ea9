package net.norvoto.ws.nav.onlineinvoice.exception;

/**
 * A kliens oldalon (a kérés összeállításában vagy feldolgozásában) fellépő hiba.
 */
public class ClientErrorException extends OnlineInvoiceException {

	private static final long serialVersionUID = 1L;

	public ClientErrorException(String operation, String userDescription, String technicalMessage) {
		super(operation, userDescription, technicalMessage);
	}

	public ClientErrorException(String operation, String userDescription, String technicalMessage, Throwable cause) {
		super(operation, userDescription, technicalMessage, cause);
	}

	public ClientErrorException(String operation, String userDescription, String technicalMessage, Throwable cause, String transactionId) {
		super(operation, userDescription, technicalMessage, cause, transactionId);
	}

}
