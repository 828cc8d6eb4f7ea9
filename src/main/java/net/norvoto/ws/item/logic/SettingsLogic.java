/*
 * Reads and writes the item-module settings and exposes single-flag queries. set repairs a
 * contradictory combination, compares the result with the stored settings, clears stock when a
 * stock-management flag is switched off, and only then stores the new settings. The is/get methods
 * forward to static lookups on ItemSettingsHandler. get loads a fresh copy through a new handler
 * each time.
 */
package net.norvoto.ws.item.logic;

import java.math.BigDecimal;

import net.norvoto.ws.item.database.ItemSettingsHandler;
import net.norvoto.ws.item.exception.InternalErrorException;
import net.norvoto.ws.item.structure.ItemSettings;
import net.norvoto.ws.system.Log;

public class SettingsLogic {

    /**
     * Builds a new handler on each call and returns whatever it loads.
     */
    public static ItemSettings get() throws InternalErrorException {
        final ItemSettingsHandler settingsHandler = new ItemSettingsHandler();

        return settingsHandler.load();
    }

    public static void set(final ItemSettings settings) throws InternalErrorException {

        try {

            // Service stock management cannot be on while stock management is off. The flag is
            // forced off and the conflict is logged rather than rejected.
            if(!settings.stockManagement && settings.serviceStockManagement) {
                Log.error("Service stock management contradicts stock manatement.");
                settings.serviceStockManagement = false;
            }

            final ItemSettingsHandler settingsHandler = new ItemSettingsHandler();

            final ItemSettings oldSettings = settingsHandler.load();

            // Else-if: when both flags are switched off together, only clearStock runs.
            // clearServiceStock runs only when stock management stays on or was already off.
            if(oldSettings.stockManagement && !settings.stockManagement) {
                MassItemLogic.clearStock();
            } else if(oldSettings.serviceStockManagement && !settings.serviceStockManagement) {
                MassItemLogic.clearServiceStock();
            }

            // Stored only after any clearing has completed.
            settingsHandler.store(settings);

        } catch(Exception ex) {
            // Every failure, including ones from the handler, is logged and rethrown as a new
            // InternalErrorException.
            Log.error("Set settings", ex);
            throw new InternalErrorException("Set settings", ex);
        }
    }

    /**
     * Like the methods below, this reads the stored flag directly rather than going through a
     * loaded ItemSettings.
     */
    public static boolean isStockManagement() {
        return ItemSettingsHandler.isStockManagement();
    }

    public static boolean isServiceStockManagement() {
        return ItemSettingsHandler.isServiceStockManagement();
    }

    public static boolean isMasterItemManagement() {
        return ItemSettingsHandler.isMasterItemManagement();
    }

    public static boolean isNegativeStockEnabled() {
        return ItemSettingsHandler.isNegativeStockEnabled();
    }

    public static BigDecimal getMarginRate() {
        return ItemSettingsHandler.getMarginRate();
    }

    public static String getWorkingTimeUnit() {
        return ItemSettingsHandler.getWorkingTimeUnit();
    }

    public static boolean isEditByAdding() {
        return ItemSettingsHandler.isEditByAdding();
    }

    public static boolean isShowCostPriceOnFoot() {
        return ItemSettingsHandler.isShowCostPriceOnFoot();
    }

    public static boolean isExistingItemNumberWarning() {
        return ItemSettingsHandler.isExistingItemNumberWarning();
    }

    public static boolean isCommissionAutoPercent() {
        return ItemSettingsHandler.isCommissionAutoPercent();
    }

    public static int commissionPercentage() {
        return ItemSettingsHandler.getCommissionPercentage();
    }
}
