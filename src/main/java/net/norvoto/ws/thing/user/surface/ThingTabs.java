/*
 * Holds one static tab listing all things as a table; every ThingTabs instance adds that same tab,
 * and update() retitles it with the current Thing name.
 */
package net.norvoto.ws.thing.user.surface;

import icon.tango.TangoIcon;

import net.norvoto.ws.tab.ExtendedTab;
import net.norvoto.ws.tab.ExtendedTabData;
import net.norvoto.ws.tab.ExtendedTabList;
import net.norvoto.ws.thing.ThingBundle;
import net.norvoto.ws.thing.structure.Thing;

public class ThingTabs extends ExtendedTabList {
	public static final ExtendedTab ALL_TAB=new ExtendedTab(ThingBundle.getString("THINGS"), ThingBundle.getString("THINGS"), 0, TangoIcon.get("actions/table", 22), new ExtendedTabData(Byte.valueOf(ExtendedTabList.TABLE_TYPE), "all"), true, true, true);

	public static void update() {
		String s=Thing.getName();
		ALL_TAB.setTitle(s);
		ALL_TAB.setLongTitle(s);
	}

	public ThingTabs() {
		add(ALL_TAB);
	}
}
