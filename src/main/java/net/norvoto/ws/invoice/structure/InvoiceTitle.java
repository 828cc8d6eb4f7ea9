package net.norvoto.ws.invoice.structure;

import net.norvoto.ws.invoice.InvoiceBundle;

/**
 * A nyomtatott számla címe.
 */
public enum InvoiceTitle {

	INVOICE("INVOICE_INVOICE"),
	TAX_INVOICE("TAX_INVOICE");

	private final String key;

	InvoiceTitle(String key) {
		this.key = key;
	}

	/**
	 * Unknown or missing names give INVOICE instead of throwing.
	 */
	public static InvoiceTitle valueofName(String name) {
		for (InvoiceTitle t : values()) {
			if (t.name().equals(name)) {
				return t;
			}
		}
		return INVOICE;
	}

	@Override
	public String toString() {
		return InvoiceBundle.getString(key);
	}
}
