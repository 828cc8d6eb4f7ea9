package net.norvoto.ws.tab;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Tab collection with lookups that return the first match, or null when none matches.
 */
public class ExtendedTabList extends ArrayList<ExtendedTab> {
	public static final byte TABLE_TYPE = 0;
	public static final byte DISPLAY_TYPE = 1;
	
	/**
	 * Shared marker instance with no title and no data; the type and value lookup skips tabs
	 * without data, so it never matches this one.
	 */
	public static final ExtendedTab SEPARATOR_TAB = new ExtendedTab();
	
	public ExtendedTab findTab(ExtendedTabData data) {
		for(ExtendedTab tab : this) {
			// Null-safe comparison, so a null argument matches the first tab whose data is null.
			if(Objects.equals(tab.getData(), data)) {
				return tab;
			}
		}
		return null;
	}
	
	public ExtendedTab findTab(Object type, Object value) {
		for(ExtendedTab tab : this) {
			if(tab.getData() != null && Objects.equals(tab.getData().getType(), type)
					&& Objects.equals(tab.getData().getValue(), value)) {
				return tab;
			}
		}
		return null;
	}
}
