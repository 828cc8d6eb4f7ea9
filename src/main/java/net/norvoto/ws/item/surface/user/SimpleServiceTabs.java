/*
 * Builds the service tab list from two static table tabs, service stock and service movements,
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

public class SimpleServiceTabs extends ExtendedTabList {

    public static final byte HISTORY_TYPE = 0x03;
    /**
     * Uses the same STOCK_KEY shortcut as the product stock tab. The key string must parse with
     * KeyStroke.getKeyStroke, or getKeyCode is called on null during class initialization.
     */
    public static final ExtendedTab MASTER_SERVICES_TAB = new ExtendedTab(
            ItemBundle.getString("SERVICE_STOCK"),
            ItemBundle.getString("SERVICE_STOCK"),
            KeyStroke.getKeyStroke(ItemBundle.getString("STOCK_KEY")).getKeyCode(),
            TangoIcon.get("actions/table", 22),
            new ExtendedTabData(ExtendedTabList.TABLE_TYPE, "masterService"), true, true, false);
    /**
     * SERVICE_MOVEMENTS_KEY is subject to the same parsing rule.
     */
    public static final ExtendedTab SERVICE_MOVEMENTS_TAB = new ExtendedTab(
            ItemBundle.getString("SERVICE_MOVEMENTS"),
            ItemBundle.getString("SERVICE_MOVEMENTS"),
            KeyStroke.getKeyStroke(ItemBundle.getString("SERVICE_MOVEMENTS_KEY")).getKeyCode(),
            TangoIcon.get("actions/table", 22),
            new ExtendedTabData(ExtendedTabList.TABLE_TYPE, "serviceMovements"), true, true, false);

    public SimpleServiceTabs() {
        add(MASTER_SERVICES_TAB);
        add(SERVICE_MOVEMENTS_TAB);
    }
}
