/*
 * Static access to this package's localized strings, loaded once from the Bundle resource when the
 * class initializes; an unknown key throws MissingResourceException.
 */
package net.norvoto.ws.datatable;

import java.util.ResourceBundle;

public class DataTableBundle {

	private static final ResourceBundle bundle = ResourceBundle.getBundle("net/norvoto/ws/datatable/Bundle");

	public static String getString(String key) {
		return bundle.getString(key);
	}

	public static ResourceBundle getResource() {
		return bundle;
	}

	private DataTableBundle() {
	}
}
