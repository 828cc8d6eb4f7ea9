package net.norvoto.ws.nav.onlineinvoice.exception;

/**
 * A szerverrel való kapcsolat hibája.
 */
public class ConnectionErrorException extends OnlineInvoiceException {

	private static final long serialVersionUID = 1L;

	public ConnectionErrorException(String operation, String userDescription, String technicalMessage) {
		super(operation, userDescription, technicalMessage);
	}

	public ConnectionErrorException(String operation, String userDescription, String technicalMessage, Throwable cause) {
		super(operation, userDescription, technicalMessage, cause);
	}

	public ConnectionErrorException(String operation, String userDescription, String technicalMessage, Throwable cause, String transactionId) {
		super(operation, userDescription, technicalMessage, cause, transactionId);
	}

}
