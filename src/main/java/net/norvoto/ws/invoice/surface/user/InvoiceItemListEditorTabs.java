package net.norvoto.ws.invoice.surface.user;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JTabbedPane;

import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.invoice.structure.InvoiceItem;
import net.norvoto.ws.invoice.structure.InvoiceItemType;
import net.norvoto.ws.invoice.structure.InvoiceType;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemDirection;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.item.exception.ItemException;
import net.norvoto.ws.item.surface.user.ItemListEditor;
import net.norvoto.ws.item.surface.user.ItemListEditorTabs;

/**
 * The item list tabs of the invoice editors: the items as invoice items, in one list or separated
 * into services and products.
 */
public class InvoiceItemListEditorTabs extends ItemListEditorTabs {

	public InvoiceItemListEditorTabs(String key, ItemDirection direction, JTabbedPane tabbedPane) {
		super(InvoiceItemListEditor.class, "invoice." + key, direction, tabbedPane);
	}

	/**
	 * Adds invoice items (e.g. of the invoice being cancelled or cloned): products to the products
	 * tab and services to the services tab when they are separate, else all to the one list.
	 */
	public void addInvoiceItems(Collection invoiceItems, boolean cancel) {
		if (invoiceItems == null) {
			return;
		}
		if (products != null && services != null) {
			List<Object> productItems = new ArrayList<>();
			List<Object> serviceItems = new ArrayList<>();
			for (Object o : invoiceItems) {
				if (o instanceof InvoiceItem ? InvoiceItemType.PRODUCT_TYPE.equals(((InvoiceItem) o).getType()) : o instanceof Item && ((Item) o).type == ItemType.PRODUCT) {
					productItems.add(o);
				} else {
					serviceItems.add(o);
				}
			}
			((InvoiceItemListEditor) products).addInvoiceItems(productItems, cancel, direction);
			((InvoiceItemListEditor) services).addInvoiceItems(serviceItems, cancel, direction);
		} else if (items != null) {
			((InvoiceItemListEditor) items).addInvoiceItems(invoiceItems, cancel, direction);
		}
		updateTabTitles();
	}

	/** The items of every tab as invoice items. */
	public List<InvoiceItem> getInvoiceItems(InvoiceType invoiceType) {
		List<InvoiceItem> result = new ArrayList<>();
		for (ItemListEditor editor : getListEditors()) {
			result.addAll(((InvoiceItemListEditor) editor).getInvoiceItems(invoiceType));
		}
		return result;
	}

	/** Stores the items of every tab for the stored invoice. */
	public void storeForInvoice(Invoice invoice) throws ItemException {
		for (ItemListEditor editor : getListEditors()) {
			((InvoiceItemListEditor) editor).storeForInvoice(invoice);
		}
	}
}
