/*
 * Defines the item module's privileges under one group named from the ITEM bundle entry, and
 * collects all six in PRIVILEGES. Each privilege has a key string, a bundle label and an icon.
 * Five of them also pass a boolean flag, while MODIFY_SETTINGS uses the shorter constructor.
 * Static fields initialise in order, so GROUP must stay above the privileges and they must stay
 * above PRIVILEGES.
 */
package net.norvoto.ws.item.structure;

import icon.tango.TangoIcon;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.norvoto.ws.database.authorization.Privilege;
import net.norvoto.ws.item.ItemBundle;

public class ItemPrivilege {

    public static final String GROUP = ItemBundle.getResource().getString("ITEM");

    public static final Privilege MODIFY_SETTINGS = new Privilege(GROUP, "item.modifySettings", ItemBundle.getResource().getString("CHANGE_SETTINGS"), TangoIcon.get("emblems/emblem-system", 32));
    /**
     * Uses the MANUAL direction's icon at 32 pixels.
     */
    public static final Privilege DIRECT_STOCK_CHANGE = new Privilege(GROUP, "item.directStockChange", ItemBundle.getString("DIRECT_STOCK_CHANGE"), ItemDirection.MANUAL.getIcon(32), false);
    public static final Privilege MODIFY_MASTER_DATA = new Privilege(GROUP, "item.changeMasterData", ItemBundle.getString("CHANGE_MASTER_DATA"), TangoIcon.get("emblems/emblem-system", 32), true);
    public static final Privilege TRANSACTION_WITHOUT_STOCK_CHANGE = new Privilege(GROUP, "item.transactionWithoutStockChange", ItemBundle.getString("TRANSACTION_WITHOUT_STOCK_CHANGE"), TangoIcon.get("emblems/emblem-system", 32), false);
    public static final Privilege VIEW_COST_PRICES = new Privilege(GROUP, "item.viewCostPrices", ItemBundle.getString("VIEW_COST_PRICES"), TangoIcon.get("emblems/emblem-system", 32), true);
    public static final Privilege DELETE_MASTER = new Privilege(GROUP, "item.deleteMaster", ItemBundle.getString("DELETE_MASTER"), TangoIcon.get("emblems/emblem-system", 32), true);

    /**
     * A HashSet, so iteration order does not follow declaration order.
     */
    public static final Set<Privilege> PRIVILEGES = new HashSet<>(Arrays.asList(
                                                                MODIFY_SETTINGS,
                                                                DIRECT_STOCK_CHANGE,
                                                                MODIFY_MASTER_DATA,
                                                                TRANSACTION_WITHOUT_STOCK_CHANGE,
                                                                VIEW_COST_PRICES,
                                                                DELETE_MASTER));

    /**
     * Private: the class only holds constants.
     */
    private ItemPrivilege() {
    }

}
