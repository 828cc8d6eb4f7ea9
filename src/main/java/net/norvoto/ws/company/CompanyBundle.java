/*
 * Holds one resource bundle for the package's company strings, loaded once when the class
 * initializes. getString throws MissingResourceException for unknown keys.
 */
package net.norvoto.ws.company;

import java.util.ResourceBundle;

class CompanyBundle {

	// <editor-fold defaultstate="collapsed" desc=" Static data ">
	private static final ResourceBundle bundle = ResourceBundle.getBundle("net/norvoto/ws/company/Bundle");
	// </editor-fold>

	private CompanyBundle() {
	}

	public static String getString(String key) {
		return bundle.getString(key);
	}

	public static ResourceBundle getResource() {
		return bundle;
	}

}
