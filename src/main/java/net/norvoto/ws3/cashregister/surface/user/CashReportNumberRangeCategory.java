package net.norvoto.ws3.cashregister.surface.user;

import net.norvoto.ws.numberrange.structure.NumberRangeCategory;
import net.norvoto.ws3.cashregister.CashRegisterBundle;

/**
 * Singleton number-range category for cash reports, keyed "cash.report".
 */
public class CashReportNumberRangeCategory extends NumberRangeCategory {
	
	/**
	 * The constructor is private, so this is the only instance.
	 */
	private static final CashReportNumberRangeCategory instance = new CashReportNumberRangeCategory();

	
	private CashReportNumberRangeCategory() {
		super("cash.report", CashRegisterBundle.getString("CASH_REPORT_NUMBER_RANGE"), CashRegisterBundle.getString("CASH_REPORT_NUMBER_RANGE_PREFIX"), false, Boolean.FALSE);
	}
	
	
	
	public boolean isSample() {
		return false;
	}
	
	
	
	public static CashReportNumberRangeCategory getInstance() {
		return instance;
	}
	

}
