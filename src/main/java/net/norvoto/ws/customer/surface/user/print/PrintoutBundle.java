/*
 * Loads the printout resource bundle once, at class initialization, and hands out either the
 * bundle or single strings from it; the private constructor prevents instances.
 */
package net.norvoto.ws.customer.surface.user.print;

import java.util.ResourceBundle;

/**
 * Easy access to the resource bundle for printout configurations.
 */
public class PrintoutBundle {
	
	private final static ResourceBundle bundle = ResourceBundle.getBundle("net/norvoto/ws/customer/surface/user/print/Bundle");
	
	public static String getString(String key) {
		return bundle.getString(key);
	}
	
	public static ResourceBundle getResource() {
		return bundle;
	}
	
	
	private PrintoutBundle() {  }

}
