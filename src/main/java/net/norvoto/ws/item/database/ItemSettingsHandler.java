/*
 * Loads and stores the item module's settings as one ItemSettings object, split across two stores
 * by key. Stock management, service stock management, master item management, negative stock,
 * margin rate and working time unit live in the database settings. Edit-by-adding, cost price on
 * foot, the existing item number warning, the commission values and the profit margin type live in
 * the Settings singleton. Each static getter reads one key and passes the matching ItemConfig
 * default as its fallback. Load gathers all the getters, and store writes every field back under
 * the same keys.
 */
package net.norvoto.ws.item.database;

import java.math.BigDecimal;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.settings.DatabaseSettings;
import net.norvoto.ws.item.exception.InternalErrorException;
import net.norvoto.ws.item.structure.ItemConfig;
import net.norvoto.ws.item.structure.ItemSettings;
import net.norvoto.ws.item.structure.ProfitMarginType;
import net.norvoto.ws.system.Settings;

public class ItemSettingsHandler {

  /**
   * Keys for the first six values, all read from and written to the database settings.
   */
  public static final String STOCK_MANAGENT_KEY         =
    "item.stockManagement";
  public static final String SERVICE_STOCK_MANAGENT_KEY =
    "item.service.stockManagement";
  public static final String MASTER_ITEM_MANAGENT_KEY   =
    "item.service.masterItemManagement";
  public static final String NEGATIVE_STOCK_ENABLED_KEY =
    "item.negativeStock";
  public static final String MARGIN_RATE_KEY            =
    "item.marginRate";
  public static final String WORKING_TIME_UNIT_KEY      =
    "item.workingTimeUnit";

  /**
   * Keys for the remaining six values, which are kept in the Settings singleton instead.
   */
  public static final String EDIT_BY_ADDING_KEY            =
    "item.editByAdding";
  public static final String SHOW_COST_PRICE_ON_FOOT_KEY   =
    "item.showCostPriceOnFoot";
  public static final String EXISTING_ITEM_NUMBER_WARNING_KEY   =
    "item.existingItemNumberWarning";
  public static final String COMMISSION_AUTOPERCENT_KEY    =
    "item.commission.autoPercent";
  public static final String COMMISSION_PERCENTAGE_KEY     =
    "item.commission.percentage";
  public static final String MARGIN_TYPE_KEY               =
    "item.profitMargin.type";

  /**
   * The handler has no fields, so any instance behaves the same. The per-key getters are static
   * and can be called without one.
   */
  public ItemSettingsHandler() {
  }

  /**
   * Builds a new ItemSettings from the twelve static getters. Any exception from either store is
   * wrapped in an InternalErrorException, so callers see one checked type and never receive a
   * partly filled object.
   */
  public ItemSettings load()
        throws InternalErrorException {
      try {

      ItemSettings st = new ItemSettings();

      st.stockManagement = isStockManagement();
      st.serviceStockManagement = isServiceStockManagement();
      st.masterItemManagement = isMasterItemManagement();
      st.negativeStockEnabled = isNegativeStockEnabled();
      st.marginRate = getMarginRate();
      st.workingTimeUnit = getWorkingTimeUnit();

      st.editByAdding = isEditByAdding();
      st.showCostPriceOnFoot = isShowCostPriceOnFoot();
      st.existingItemNumberWarning = isExistingItemNumberWarning();
      st.commissionAutoPercent = isCommissionAutoPercent();
      st.commissionPercentage = getCommissionPercentage();
      st.profitMarginType = getProfitMarginType();

      return st;

    } catch(Exception e) {
      throw new InternalErrorException("Load item settings.", e);
    }
  }

  /**
   * Writes all twelve fields, database settings first and then Settings. If a write throws partway
   * through, the keys written before the failure are not rolled back here, and the failure comes
   * back wrapped in an InternalErrorException.
   */
  public void store(ItemSettings st)
        throws InternalErrorException {
    try {

      Settings         settings = Settings.getInstance();
      DatabaseSettings s = Database.getInstance().getSettings();

      s.set(STOCK_MANAGENT_KEY        , st.stockManagement);
      s.set(SERVICE_STOCK_MANAGENT_KEY, st.serviceStockManagement);
      s.set(MASTER_ITEM_MANAGENT_KEY  , st.masterItemManagement);
      s.set(NEGATIVE_STOCK_ENABLED_KEY, st.negativeStockEnabled);
      s.set(MARGIN_RATE_KEY           , st.marginRate);
      s.set(WORKING_TIME_UNIT_KEY     , st.workingTimeUnit);

      settings.set(EDIT_BY_ADDING_KEY         , st.editByAdding);
      settings.set(SHOW_COST_PRICE_ON_FOOT_KEY, st.showCostPriceOnFoot);
      settings.set(EXISTING_ITEM_NUMBER_WARNING_KEY, st.existingItemNumberWarning);
      settings.set(COMMISSION_AUTOPERCENT_KEY , st.commissionAutoPercent);
      settings.set(COMMISSION_PERCENTAGE_KEY  , st.commissionPercentage);
      // A null profit margin type is stored as the id of ItemConfig.defaultProfitMarginType, so a
      // later load reads back the default's id rather than finding the key unset.
      settings.set(MARGIN_TYPE_KEY            , st.profitMarginType == null ?
                      ItemConfig.defaultProfitMarginType.getId() :
                      st.profitMarginType.getId());

    } catch(Exception e) {
      throw new InternalErrorException("Store item settings.", e);
    }
  }

  public static boolean isStockManagement() {
    return Database.getInstance().getSettings().get(
              STOCK_MANAGENT_KEY, ItemConfig.defaultStockManagement);
  }

  public static boolean isServiceStockManagement() {
    return Database.getInstance().getSettings().get(
              SERVICE_STOCK_MANAGENT_KEY,
              ItemConfig.defaultServiceStockManagement);
  }

  public static boolean isMasterItemManagement() {
    return Database.getInstance().getSettings().get(
              MASTER_ITEM_MANAGENT_KEY,
              ItemConfig.defaultMasterItemManagement);
  }

  public static boolean isNegativeStockEnabled() {
    return Database.getInstance().getSettings().get(
              NEGATIVE_STOCK_ENABLED_KEY,
              ItemConfig.defaultNegativeStockEnabled);
  }

  /**
   * The margin rate is read as a BigDecimal, so decimal places survive the round trip instead of
   * being rounded as a double might be.
   */
  public static BigDecimal getMarginRate() {
    return Database.getInstance().getSettings().get(
            MARGIN_RATE_KEY, ItemConfig.defaultMarginRate);
  }

  public static String getWorkingTimeUnit() {
    return Database.getInstance().getSettings().get(
              WORKING_TIME_UNIT_KEY, ItemConfig.defaultWorkingTimeUnit);
  }


  public static boolean isEditByAdding() {
    return Settings.getInstance().get(
              EDIT_BY_ADDING_KEY, ItemConfig.defaultEditByAdding);
  }

  public static boolean isShowCostPriceOnFoot() {
    return Settings.getInstance().get(
              SHOW_COST_PRICE_ON_FOOT_KEY,
              ItemConfig.defaultShowCostOnFoot);
  }

  public static boolean isExistingItemNumberWarning() {
    return Settings.getInstance().get(
              EXISTING_ITEM_NUMBER_WARNING_KEY,
              ItemConfig.defaultExistingItemNumberWarning);
  }

  public static boolean isCommissionAutoPercent() {
    return Settings.getInstance().get(
              COMMISSION_AUTOPERCENT_KEY,
              ItemConfig.defaultCommissionAutoPercent);
  }

  public static int getCommissionPercentage() {
    return Settings.getInstance().get(
              COMMISSION_PERCENTAGE_KEY,
              ItemConfig.defaultCommissionPercentage);
  }

  /**
   * The type is stored as its integer id. This reads the id, falling back to the default type's
   * id, and turns it back into a type through ProfitMarginType.valueOf, the reverse of the getId
   * call in store.
   */
  public static ProfitMarginType getProfitMarginType() {
    int id = Settings.getInstance().get(
              MARGIN_TYPE_KEY, ItemConfig.defaultProfitMarginType.getId());
    return ProfitMarginType.valueOf(id);
  }

}
