package net.norvoto.ws.invoice.structure;

import icon.tango.TangoIcon;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.ImageIcon;

import net.norvoto.ws.invoice.InvoiceBundle;
import net.norvoto.ws.type.IconType;

/**
 * Számlatétel típusa (termék vagy szolgáltatás). Az azonosító (a lista indexe) kerül az adatbázisba.
 */
public class InvoiceItemType extends IconType {

	public static final InvoiceItemType PRODUCT_TYPE = new InvoiceItemType(0, InvoiceBundle.getString("INVOICE_PRODUCTS"), "mimetypes/package-x-generic");
	public static final InvoiceItemType SERVICE_TYPE = new InvoiceItemType(1, InvoiceBundle.getString("INVOICE_SERVICES"), "apps/preferences-system-session");

	/** Az összes típus, azonosító szerinti sorrendben: TYPES.get(id) a típus. */
	public static final List<InvoiceItemType> TYPES = Collections.unmodifiableList(Arrays.asList(
			PRODUCT_TYPE, SERVICE_TYPE));

	private final String iconName;

	private InvoiceItemType(int id, String name, String iconName) {
		super(id, name, TangoIcon.get(iconName, 22));
		this.iconName = iconName;
	}

	public ImageIcon getIcon(int size) {
		return TangoIcon.get(iconName, size);
	}

}
