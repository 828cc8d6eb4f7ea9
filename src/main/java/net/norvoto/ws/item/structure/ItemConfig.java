/*
 * Static, mutable defaults for the item settings. The working time unit is read from the units
 * bundle when the class is first initialised.
 */
package net.norvoto.ws.item.structure;

import java.math.BigDecimal;

import net.norvoto.ws.units.UnitsBundle;

public class ItemConfig {

    public static boolean defaultStockManagement = true;
    public static boolean defaultServiceStockManagement = false;
    public static boolean defaultMasterItemManagement = true;
    public static boolean defaultNegativeStockEnabled = true;
    public static BigDecimal defaultMarginRate = BigDecimal.ZERO;
    /**
     * Resolved once, at class initialisation, so later bundle changes are not picked up.
     */
    public static String defaultWorkingTimeUnit = UnitsBundle.getString("UNITS_WORKING_TIME_UNIT_DEFAULT");
    public static boolean defaultEditByAdding = true;
    public static boolean defaultShowCostOnFoot = true;
    public static boolean defaultExistingFactoryNumberWarning = true;
    public static boolean defaultExistingItemNumberWarning = true;
    public static boolean defaultCommissionAutoPercent = false;
    /**
     * An int percentage, so 1 means one percent.
     */
    public static int defaultCommissionPercentage = 1;
    public static ProfitMarginType defaultProfitMarginType = ProfitMarginType.SELLING_RATE;

}
