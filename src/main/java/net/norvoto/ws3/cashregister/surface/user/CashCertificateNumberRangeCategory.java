/*
 * Singleton number-range category for cash certificates, registered under the key
 * "cash.certificate" with a localized name and prefix. The private constructor and eagerly created
 * instance make getInstance always return the same object.
 */
package net.norvoto.ws3.cashregister.surface.user;

import net.norvoto.ws.numberrange.structure.NumberRangeCategory;
import net.norvoto.ws3.cashregister.CashRegisterBundle;

public class CashCertificateNumberRangeCategory extends NumberRangeCategory {
	
	private static final CashCertificateNumberRangeCategory instance = new CashCertificateNumberRangeCategory();

	
	private CashCertificateNumberRangeCategory() {
		super("cash.certificate", CashRegisterBundle.getString("CASH_CERTIFICATE_NUMBER_RANGE"), CashRegisterBundle.getString("CASH_CERTIFICATE_NUMBER_RANGE_PREFIX"), false, Boolean.FALSE);
	}
	
	
	
	public boolean isSample() {
		return false;
	}
	
	
	
	public static CashCertificateNumberRangeCategory getInstance() {
		return instance;
	}
	

}
