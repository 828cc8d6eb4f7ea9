/*
 * Plain mutable holder for the item-module settings that SettingsLogic loads and stores. A stored
 * value may differ from what was passed in, since set turns off serviceStockManagement when
 * stockManagement is off.
 */
package net.norvoto.ws.item.structure;

import java.math.BigDecimal;

public class ItemSettings {

    public boolean stockManagement;
    public boolean serviceStockManagement;
    public boolean masterItemManagement;
    public boolean negativeStockEnabled;
    public BigDecimal marginRate;
    public String workingTimeUnit;
    public boolean editByAdding;
    public boolean showCostPriceOnFoot;
    public boolean existingItemNumberWarning;
    public boolean commissionAutoPercent;
    public int commissionPercentage;
    public ProfitMarginType profitMarginType;
}
