package net.norvoto.ws.nav.onlineinvoice.exception;

/**
 * A NAV szerver oldali hibája (karbantartás, elérhetetlenség).
 */
public class ServerErrorException extends OnlineInvoiceException {

	private static final long serialVersionUID = 1L;

	public ServerErrorException(String operation, String userDescription, String technicalMessage) {
		super(operation, userDescription, technicalMessage);
	}

	public ServerErrorException(String operation, String userDescription, String technicalMessage, Throwable cause) {
		super(operation, userDescription, technicalMessage, cause);
	}

	public ServerErrorException(String operation, String userDescription, String technicalMessage, Throwable cause, String transactionId) {
		super(operation, userDescription, technicalMessage, cause, transactionId);
	}

}
