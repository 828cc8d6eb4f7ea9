/*
 * Saves and loads the cash general settings in the database's key-value settings store; only the
 * acceptOnlyRounded flag is kept, under one key.
 */
package net.norvoto.ws3.cashregister.database;

import net.norvoto.ws.database.Database;
import net.norvoto.ws3.cashregister.structure.CashGeneralSettings;

public class CashGeneralSettingsHandler {

    private static final String ACCEPT_ONLY_ROUNDED_KEY = "cash.settings.general.acceptOnlyRounded";

    private CashGeneralSettingsHandler() {
    }

    public static void storeCashGeneralSettings(CashGeneralSettings settings) {
        Database.getInstance().getSettings().set(ACCEPT_ONLY_ROUNDED_KEY, settings.acceptOnlyRounded);
    }

    /**
     * When the key is missing, the fresh object's own field value serves as the default.
     */
    public static CashGeneralSettings loadCashGeneralSettings() {
        CashGeneralSettings settings = new CashGeneralSettings();
        settings.acceptOnlyRounded = Database.getInstance().getSettings().get(
            ACCEPT_ONLY_ROUNDED_KEY, settings.acceptOnlyRounded);
        return settings;
    }

}
