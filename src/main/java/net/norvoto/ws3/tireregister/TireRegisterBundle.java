/*
 * Loads the tire register's resource bundle once, when the class initialises, and serves its
 * strings through static methods; unknown keys throw MissingResourceException.
 */
package net.norvoto.ws3.tireregister;

import java.util.ResourceBundle;

public class TireRegisterBundle {
	private static final ResourceBundle bundle =
			ResourceBundle.getBundle("net/jhead/ws3/tireregister/Bundle");

	public static String getString(String key){
		return bundle.getString(key);
	}

	public static ResourceBundle getResource(){
		return bundle;
	}

	private TireRegisterBundle(){}
}
