package net.norvoto.ws.invoice.structure;

import icon.tango.TangoIcon;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.ImageIcon;

import net.norvoto.ws.invoice.InvoiceBundle;

/**
 * A számlára nyomtatott szövegblokk típusa. Az azonosító (a lista indexe) kerül az adatbázisba.
 */
public class InvoiceBlockType {

	public static final InvoiceBlockType PARAGRAPH = new InvoiceBlockType(0, InvoiceBundle.getString("INVOICE_NOTE"), "mimetypes/text-x-generic");
	public static final InvoiceBlockType BOX = new InvoiceBlockType(1, InvoiceBundle.getString("INVOICE_BLOCK"), "actions/format-justify-fill");
	public static final InvoiceBlockType TABLE = new InvoiceBlockType(2, InvoiceBundle.getString("INVOICE_DATA"), "x-office-spreadsheet");

	/** Az összes típus, azonosító szerinti sorrendben: TYPES.get(id) a típus. */
	public static final List<InvoiceBlockType> TYPES = Collections.unmodifiableList(Arrays.asList(
			PARAGRAPH, BOX, TABLE));

	public final int id;
	public final String name;
	private final String icon;

	private InvoiceBlockType(int id, String name, String icon) {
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
