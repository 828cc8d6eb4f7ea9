/*
 * Tab list for the Thing view with two table tabs, told apart by the "all" and "pro" keys in their
 * data.
 */
package net.norvoto.problemreport.thing;

import icon.tango.TangoIcon;

import net.norvoto.ws.tab.ExtendedTab;
import net.norvoto.ws.tab.ExtendedTabData;
import net.norvoto.ws.tab.ExtendedTabList;

public class ThingTabs extends ExtendedTabList {

    /**
     * Both tabs are static, so every ThingTabs instance adds the same objects.
     */
    public static final ExtendedTab ALL_TAB = new ExtendedTab("Tárgyak", "Tárgyak", 0, TangoIcon.get("actions/table", 22), new ExtendedTabData(TABLE_TYPE, "all"));
    public static final ExtendedTab ALL_PRO_TAB = new ExtendedTab("Engedélyre váró tárgyak", "Engedélyre váró tárgyak", 0, TangoIcon.get("actions/table", 22), new ExtendedTabData(TABLE_TYPE, "pro"));

    public ThingTabs() {
        add(ALL_TAB);
        add(ALL_PRO_TAB);
    }
}
