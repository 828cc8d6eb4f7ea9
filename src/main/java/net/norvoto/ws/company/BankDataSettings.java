package net.norvoto.ws.company;

import net.norvoto.ws.database.Database;

/**
 * BIC and IBAN of the company account, kept in the database settings under company.bic and
 * company.iban.
 */
public class BankDataSettings {

	// <editor-fold defaultstate="collapsed" desc=" Constants ">
	/** Length of the BIC. */
	public static final int BIC_LENGTH = 11;
	/** Length of the IBAN. */
	public static final int IBAN_LENGTH = 28;
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc=" Member data ">
	/** The BIC code of the bank account. */
	public String bic = "";
	/** The IBAN account number. */
	public String iban = "";
	// </editor-fold>

	/**
	 * Constructor
	 */
	public BankDataSettings() {
	}

	/**
	 * Load the bank data.
	 */
	public void load() {
		// A missing setting loads as an empty string, which then fails the length checks.
		bic = Database.getInstance().getSettings().get("company.bic", "");
		iban = Database.getInstance().getSettings().get("company.iban", "");
	}

	/**
	 * Store the bank data.
	 */
	public void store() {
		Database.getInstance().getSettings().set("company.bic", bic);
		Database.getInstance().getSettings().set("company.iban", iban);
	}

	/**
	 * Check for validity.
	 * @return TRUE if valid, otherwise FALSE
	 */
	public boolean isValid() {
		// Both parts must pass; a null or wrongly sized value in either one makes the data
		// invalid.
		return isBicValid() && isIbanValid();
	}

	/**
	 * Check if the BIC code is valid.
	 * @return TRUE if valid, otherwise FALSE
	 */
	public boolean isBicValid() {
		if (bic == null) {
			return false;
		} else {
			// Only the exact length counts, e.g. an 11-character string of any characters is
			// accepted.
			return bic.length() == BIC_LENGTH;
		}
	}

	/**
	 * Check if the IBAN account number is valid.
	 * @return TRUE if valid, otherwise FALSE
	 */
	public boolean isIbanValid() {
		if (iban == null) {
			return false;
		} else {
			return iban.length() == IBAN_LENGTH;
		}
	}
}
