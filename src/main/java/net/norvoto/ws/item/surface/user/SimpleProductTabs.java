/*
 * Builds the product tab list from two static table tabs, product stock and product movements,
 * both with the same table icon. Captions and shortcut keys are read from ItemBundle when the
 * class loads. The constructor adds the tabs in that order, so every instance holds the same two
 * tab objects.
 */
package net.norvoto.ws.item.surface.user;

import icon.tango.TangoIcon;

import javax.swing.KeyStroke;

import net.norvoto.ws.item.ItemBundle;
import net.norvoto.ws.tab.ExtendedTab;
import net.norvoto.ws.tab.ExtendedTabData;
import net.norvoto.ws.tab.ExtendedTabList;

public class SimpleProductTabs extends ExtendedTabList {

    public static final byte HISTORY_TYPE = 0x03;
    /**
     * Both captions use the PRODUCT_STOCK text. STOCK_KEY must parse with KeyStroke.getKeyStroke,
     * which returns null otherwise, and then getKeyCode throws during class initialization.
     */
    public static final ExtendedTab MASTER_PRODUCTS_TAB = new ExtendedTab(
            ItemBundle.getString("PRODUCT_STOCK"),
            ItemBundle.getString("PRODUCT_STOCK"),
            KeyStroke.getKeyStroke(ItemBundle.getString("STOCK_KEY")).getKeyCode(),
            TangoIcon.get("actions/table", 22),
            new ExtendedTabData(ExtendedTabList.TABLE_TYPE, "masterProduct"), true, true, false);
    /**
     * Same parsing rule as above applies to PRODUCT_MOVEMENTS_KEY.
     */
    public static final ExtendedTab PRODUCT_MOVEMENTS_TAB = new ExtendedTab(
            ItemBundle.getString("PRODUCT_MOVEMENTS"),
            ItemBundle.getString("PRODUCT_MOVEMENTS"),
            KeyStroke.getKeyStroke(ItemBundle.getString("PRODUCT_MOVEMENTS_KEY")).getKeyCode(),
            TangoIcon.get("actions/table", 22),
            new ExtendedTabData(ExtendedTabList.TABLE_TYPE, "productMovements"), true, true, false);

    public SimpleProductTabs() {
        add(MASTER_PRODUCTS_TAB);
        add(PRODUCT_MOVEMENTS_TAB);
    }
}
