package net.norvoto.ws.invoice.structure;

import icon.tango.TangoIcon;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.ImageIcon;

import net.norvoto.ws.invoice.InvoiceBundle;

/**
 * A számlán szereplő fél szerepe. Az azonosító (a lista indexe) kerül az adatbázisba.
 */
public class InvoiceCustomerType {

	public static final InvoiceCustomerType SELLER = new InvoiceCustomerType(0, InvoiceBundle.getString("INVOICE_SELLER"), "apps/system-users");
	public static final InvoiceCustomerType BUYER = new InvoiceCustomerType(1, InvoiceBundle.getString("INVOICE_BUYER"), "apps/system-users");

	/** Az összes típus, azonosító szerinti sorrendben: TYPES.get(id) a típus. */
	public static final List<InvoiceCustomerType> TYPES = Collections.unmodifiableList(Arrays.asList(
			SELLER, BUYER));

	public final int id;
	public final String name;
	private final String icon;

	private InvoiceCustomerType(int id, String name, String icon) {
		this.id = id;
		this.name = name;
		this.icon = icon;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public ImageIcon getIcon(int size) {
		return TangoIcon.get(icon, size);
	}

	@Override
	public String toString() {
		return name;
	}
}
