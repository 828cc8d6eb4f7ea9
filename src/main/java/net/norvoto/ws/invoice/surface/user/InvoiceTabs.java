package net.norvoto.ws.invoice.surface.user;

import icon.tango.TangoIcon;

import net.norvoto.ws.invoice.InvoiceBundle;
import net.norvoto.ws.invoice.structure.InvoiceRange;
import net.norvoto.ws.tab.ExtendedTab;
import net.norvoto.ws.tab.ExtendedTabData;
import net.norvoto.ws.tab.ExtendedTabList;

/**
 * A számlázás modul alap lapjai: összes, bejövő és kimenő számla, összes tétel, sorszámtömbök.
 */
public class InvoiceTabs extends ExtendedTabList {

	private static final long serialVersionUID = 1L;

	public static final ExtendedTab ALL_INVOICES_TAB = tab(InvoiceBundle.getString("INVOICE_ALL_INVOICES"), TangoIcon.get("actions/table", 22), "invoice.all");
	public static final ExtendedTab INCOMMING_INVOICES_TAB = tab(InvoiceBundle.getString("INVOICE_INCOMMING_INVOICE"), TangoIcon.get("actions/incomming-invoice", 22), "invoice.incomming");
	public static final ExtendedTab OUTGOING_INVOICES_TAB = tab(InvoiceBundle.getString("OUTGOING_INVOICE"), TangoIcon.get("actions/outgoing-invoice", 22), "invoice.outgoing");
	public static final ExtendedTab ALL_ITEMS_TAB = tab(InvoiceBundle.getString("INVOICE_ITEMS"), TangoIcon.get("actions/table", 22), "invoice.items");
	public static final ExtendedTab ALL_RANGES_TAB = tab(InvoiceBundle.getString("INVOICE_RANGE"), InvoiceRange.getIcon(22), "invoice.ranges");

	private static ExtendedTab tab(String title, javax.swing.Icon icon, String key) {
		return new ExtendedTab(title, title, 0, icon, new ExtendedTabData(ExtendedTabList.TABLE_TYPE, key));
	}

	public InvoiceTabs() {
		super();
		add(ALL_INVOICES_TAB);
		add(INCOMMING_INVOICES_TAB);
		add(OUTGOING_INVOICES_TAB);
		add(ALL_ITEMS_TAB);
		add(ALL_RANGES_TAB);
	}
}
