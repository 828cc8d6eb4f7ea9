/*
 * Forwards loading and storing of the cash register's general settings to
 * CashGeneralSettingsHandler, with no checks or transactions of its own.
 */
package net.norvoto.ws3.cashregister.logic;

import net.norvoto.ws3.cashregister.database.CashGeneralSettingsHandler;
import net.norvoto.ws3.cashregister.structure.CashGeneralSettings;

public class CashGeneralSettingsLogic {

    public static void storeCashGeneralSettings(CashGeneralSettings settings) {
        CashGeneralSettingsHandler.storeCashGeneralSettings(settings);
    }

    public static CashGeneralSettings loadCashGeneralSettings() {
        return CashGeneralSettingsHandler.loadCashGeneralSettings();
    }

    private CashGeneralSettingsLogic() {
    }
}
