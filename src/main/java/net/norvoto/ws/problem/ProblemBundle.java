package net.norvoto.ws.problem;

import java.util.ResourceBundle;

/**
 * The problem resource-bundle.
 */
public class ProblemBundle {
	
	/**
	 * The bundle.
	 */
	private static final ResourceBundle bundle = ResourceBundle.getBundle("net/norvoto/ws/problem/Bundle");

	/**
	 * Returns a string by key.
	 * 
	 * @param key
	 * @return
	 */
	public static String getString(String key) {
		// Throws MissingResourceException when the key is absent from the bundle.
		return bundle.getString(key);
	}

	/**
	 * Returns the bundle.
	 * 
	 * @return
	 */
	public static ResourceBundle getResource() {
		// The same shared instance is returned on every call; it is loaded once when the class
		// initializes.
		return bundle;
	}

	private ProblemBundle() {
		// not used
	}
	
}
