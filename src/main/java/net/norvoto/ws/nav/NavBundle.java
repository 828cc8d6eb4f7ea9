package net.norvoto.ws.nav;

import java.util.ResourceBundle;

/**
 * A NAV csomag nyelvi fájljai.
 */
public class NavBundle {

    /**
     * Erőforrás.
     */
    private final static ResourceBundle bundle = ResourceBundle.getBundle("net/norvoto/ws/nav/Bundle");

	/**
	 * Privát konstruktor.
	 */
	private NavBundle() {
	}

	/**
	 * Betölti az adott kulcshoz tartozó értéket.
	 * 
	 * @param key a kulcs
	 * 
	 * @return a kulcshoz tartozó érték
	 */
	public static String getString(String key) {
		// A missing key makes ResourceBundle throw MissingResourceException rather than return
		// null.
		return bundle.getString(key);
	}

	/**
	 * A nyelvi beállítás.
	 * 
	 * @return a nyelvi beállítás
	 */
	public static ResourceBundle getResource() {
		// This returns the single shared bundle loaded once at class initialization, not a copy.
		return bundle;
	}
}
