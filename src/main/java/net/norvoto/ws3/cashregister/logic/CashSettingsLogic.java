/*
 * Loads the cash register settings through a new CashSettingsHandler on each call, so nothing is
 * cached and every get() repeats the load.
 */
package net.norvoto.ws3.cashregister.logic;

import net.norvoto.ws3.cashregister.database.CashSettingsHandler;
import net.norvoto.ws3.cashregister.exception.InternalErrorException;
import net.norvoto.ws3.cashregister.structure.CashSettings;

/**
 * General cash register settings.
 * 
 */
public class CashSettingsLogic {

	/**
	 * Load settings from database.
	 */
	public static CashSettings get() throws InternalErrorException {
		CashSettingsHandler entityHandler = new CashSettingsHandler();
		return entityHandler.load();
	}

}
