/*
 * Loads the package's localized text bundle once, when the class is first used, and hands out its
 * strings by key; an unknown key makes ResourceBundle.getString throw.
 */
package net.norvoto.ws.barcode;

import java.util.ResourceBundle;

class BarcodeBundle {
	private static final ResourceBundle bundle = ResourceBundle.getBundle("net/norvoto/ws/barcode/Bundle");

	public static String getString(String key) {
		return bundle.getString(key);
	}

	public static ResourceBundle getResource() {
		return bundle;
	}

	private BarcodeBundle() {
	}
}
