/*
 * Loads the customer resource bundle once, when the class initialises, and hands out its strings
 * or the bundle itself through static methods.
 */
package net.norvoto.ws.customer;

import java.util.ResourceBundle;

public class CustomerBundle {
	private static final ResourceBundle bundle = ResourceBundle.getBundle("net/norvoto/ws/customer/Bundle");

	public static String getString(String key) {
		return bundle.getString(key);
	}

	public static ResourceBundle getResource() {
		return bundle;
	}

	private CustomerBundle() {}
}
