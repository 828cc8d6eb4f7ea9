/*
 * Loads the database resource bundle once when the class initializes and serves it whole or by
 * key; unknown keys throw MissingResourceException.
 */
package net.norvoto.ws.database;

import java.util.ResourceBundle;

public class DatabaseBundle {

	private static final ResourceBundle bundle = ResourceBundle.getBundle("net/norvoto/ws/database/Bundle");

	public static String getString(final String key) {
		return bundle.getString(key);
	}

	public static ResourceBundle getResource() {
		return bundle;
	}

	private DatabaseBundle() {
	}
}
