package net.norvoto.ws3.cashregister.logic;

import java.util.Calendar;

import net.norvoto.commons.StringUtils;
import net.norvoto.ws3.cashregister.database.CashSerialHandler;
import net.norvoto.ws3.cashregister.database.CashSettingsHandler;
import net.norvoto.ws3.cashregister.exception.InternalErrorException;
import net.norvoto.ws3.cashregister.structure.CashConfig;
import net.norvoto.ws3.cashregister.structure.CashConstants;

/**
 * Serial number functions.
 * 
 */
public class CashSerialLogic {

	/**
	 * Iterate certificate serial id to the next id.
	 */
	public static String iterateCertificateSerialId() throws InternalErrorException {
		// get current serial values from settings/serial entities
		String prefix = CashSettingsHandler.getCertificateSerialPrefix();
		// Serials have the form prefix, year, slash, four-digit id, e.g. prefix "C", year 2024, id
		// 7 gives "C2024/0007".
		int id = CashSerialHandler.getCertificateId();
		int year = CashSerialHandler.getCertificateYear();
		int currentYear = Calendar.getInstance().get(Calendar.YEAR);

		// check if year reached current year
		if (year < currentYear) {
			// On a new year the id restarts from the default and the stored year is updated before
			// incrementing.
			year = currentYear;
			CashSerialHandler.setCertificateYear(year);
			id = CashConfig.defaultCertificateSerialId;
		}

		// increment by one
		id = id + 1;

		// on overflow of the four digits restart numbering with an extended prefix
		if (id >= Math.pow(10, CashConstants.SERIAL_NUMBER_DIGITS)) {
			// Reaching 10000 would need a fifth digit, so the id restarts and an "X" is appended
			// to the stored prefix to keep serials distinct.
			id = CashConfig.defaultCertificateSerialId;
			prefix = prefix + "X";
			CashSettingsHandler.setCertificateSerialPrefix(prefix);
		}

		// save serial id to generator
		CashSerialHandler.setCertificateId(id);

		// The id is zero-padded on the left to four digits.
		return prefix + year + "/" + StringUtils.fillStringAtBegin(String.valueOf(id), '0', CashConstants.SERIAL_NUMBER_DIGITS);
	}

	/**
	 * Iterate report serial id to the next id.
	 */
	public static String iterateReportSerialId() throws InternalErrorException {
		// get current serial values from settings/serial entities
		String prefix = CashSettingsHandler.getReportSerialPrefix();
		// Report serials follow the same scheme as certificate serials with their own prefix, id
		// and year.
		int id = CashSerialHandler.getReportId();
		int year = CashSerialHandler.getReportYear();
		int currentYear = Calendar.getInstance().get(Calendar.YEAR);

		// check if year reached current year
		if (year < currentYear) {
			year = currentYear;
			CashSerialHandler.setReportYear(year);
			id = CashConfig.defaultReportSerialId;
		}

		// increment by one
		id = id + 1;

		// on overflow of the four digits restart numbering with an extended prefix
		if (id >= Math.pow(10, CashConstants.SERIAL_NUMBER_DIGITS)) {
			// At 10000 the id restarts and the stored report prefix gains an "X", so earlier
			// numbers are not reused.
			id = CashConfig.defaultReportSerialId;
			prefix = prefix + "X";
			CashSettingsHandler.setReportSerialPrefix(prefix);
		}

		// save serial id to generator
		CashSerialHandler.setReportId(id);

		return prefix + year + "/" + StringUtils.fillStringAtBegin(String.valueOf(id), '0', CashConstants.SERIAL_NUMBER_DIGITS);
	}

}
