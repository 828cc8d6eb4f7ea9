package net.norvoto.ws.nav.onlineinvoice.exception;

/**
 * Hibás vagy hiányos beállítások (technikai felhasználó, kulcsok).
 */
public class SettingsErrorException extends OnlineInvoiceException {

	private static final long serialVersionUID = 1L;

	public SettingsErrorException(String operation, String userDescription, String technicalMessage) {
		super(operation, userDescription, technicalMessage);
	}

	public SettingsErrorException(String operation, String userDescription, String technicalMessage, Throwable cause) {
		super(operation, userDescription, technicalMessage, cause);
	}

	public SettingsErrorException(String operation, String userDescription, String technicalMessage, Throwable cause, String transactionId) {
		super(operation, userDescription, technicalMessage, cause, transactionId);
	}

}
