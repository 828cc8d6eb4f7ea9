package net.norvoto.ws.invoice;

import java.util.ResourceBundle;

/** Invoice bundle. */
public class InvoiceBundle {
	/** Resource bundle. */
	private static final ResourceBundle bundle = ResourceBundle.getBundle("net/norvoto/ws/invoice/Bundle");

	/**
	 * @param key - Key
	 * @return Value
	 */
	public static String getString(final String key) {
		return bundle.getString(key);
	}

	/**
	 * @return Resource
	 */
	public static ResourceBundle getResource() {
		return bundle;
	}

	/** Private constructor. */
	private InvoiceBundle() {
	}
}
