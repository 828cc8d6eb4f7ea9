/*
 * Provides a tab list holding one static ALL_TAB, shared by every ThingTabs instance, whose short
 * and long titles start as the THINGS bundle string.
 */
package net.norvoto.ws2.thing;

import icon.tango.TangoIcon;

import net.norvoto.ws.tab.ExtendedTab;
import net.norvoto.ws.tab.ExtendedTabData;
import net.norvoto.ws.tab.ExtendedTabList;

public class ThingTabs extends ExtendedTabList {

    public static final ExtendedTab ALL_TAB = new ExtendedTab(
            ThingBundle.getString("THINGS"),
            ThingBundle.getString("THINGS"),
            0,
            TangoIcon.get("actions/table", 22),
            new ExtendedTabData((byte) 0, "all"),
            true,
            true,
            false
    );

    /**
     * Overwrites both titles of the shared tab with Thing.getName(), so every list holding ALL_TAB
     * shows the new name.
     */
    public static void update() {

        String title = Thing.getName();

        ALL_TAB.setTitle(title);
        ALL_TAB.setLongTitle(title);

    }

    public ThingTabs() {

        add(ALL_TAB);

    }

}
