/*
 * Adapts the generic item list editor to invoices. It sets the list to outward items and hides the
 * type and barcode columns, turns each row into an invoice item and saves or links the rows when
 * an invoice is stored. It can also fill the list from items or invoice item records. Both
 * storeForInvoice and getInvoiceItems read the list kept by the base class, and the discount and
 * tax setters forward to the base class's selling variants.
 */
package net.norvoto.ws.invoice.surface.user;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.invoice.logic.InvoiceUtils;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.invoice.structure.InvoiceItem;
import net.norvoto.ws.invoice.structure.InvoiceItemInterface;
import net.norvoto.ws.invoice.structure.InvoiceItemType;
import net.norvoto.ws.invoice.structure.InvoiceType;
import net.norvoto.ws.item.logic.ItemLogic;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemDataTableSet;
import net.norvoto.ws.item.structure.ItemDirection;
import net.norvoto.ws.item.exception.ItemException;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.item.surface.user.ItemListEditor;
import net.norvoto.ws.item.surface.user.ItemTablePanel;
import net.norvoto.ws.units.TaxRate;

public class InvoiceItemListEditor extends ItemListEditor {
    public InvoiceItemListEditor() {
        setDirection(ItemDirection.OUTWARD);
        setDeleteByRemove(false);
        table.setDefaultVisibility(ItemTablePanel.COLUMNS.TYPE, false);
        table.setDefaultVisibility(ItemTablePanel.COLUMNS.BARCODE, false);
    }

    public List<InvoiceItem> getInvoiceItems(InvoiceType invoiceType) {
        List<InvoiceItem> invoiceItems = new ArrayList<>();
        ArrayList<Item> items = getList();
        // One data table serves every row: each pass points it at the row's id and reloads it, so
        // the properties read are always those of the current row.
        DataTable data = new DataTable(new ItemDataTableSet());

        for (Item item : items) {
            InvoiceItem i = new InvoiceItem();

            data.setRecordId(item.getId());
            data.load("ITEM");

            i.setItemId(item.id);
            i.setMasterItemId(item.masterItemId);
            i.setProperties(data.getProperties());

            i.setDeposit(item.deposit);
            i.setCode(item.code);
            i.setFactoryNumber(item.factoryNumber);
            i.setItemNumber(item.itemNumber);
            i.setClassificationNumber(item.classificationNumber);

            i.setDenomination(item.name);
            i.setDescription(item.description);
            i.setNetPrice(item.price.netPrice);
            i.setTaxRate(item.price.taxRate);
            i.setDiscountRate(item.price.discountRate);
            i.setQuantity(item.getQuantityChange());
            // Only PRODUCT maps to a product line; any other item type, null included, becomes a
            // service line.
            i.setType(item.type == ItemType.PRODUCT ? InvoiceItemType.PRODUCT_TYPE : InvoiceItemType.SERVICE_TYPE);
            i.setUnit(item.unit);
            i.setIntermediated(item.intermediated);
            i.setErasingCode(item.erasingCode);
            // Keeps the source row on the invoice item so it can be traced back to the item it
            // came from.
            i.item = item;
            invoiceItems.add(i);
        }
        return invoiceItems;
    }

    public void storeForInvoice(Invoice invoice) throws ItemException {
        RecordConnection connection = new RecordConnection(invoice);

        // Incoming invoices always use the base store. Otherwise an invoice that has a connection
        // and is not a correction has its rows updated in place. Any remaining invoice passes to
        // store only if isNormalType accepts its type, and anything else stores nothing here.
        if (InvoiceType.INCOMMING_INVOICE.equals(invoice.getType())) {
            store(connection, invoice.getCustomerId(), invoice.getId());
        } else if (invoice.getConnection() != null && !InvoiceType.CORRECTION.equals(invoice.getType())) {
            /* Assigns the table's items to the invoice and saves them. */
            Integer invoiceId = invoice.getId();

            for (Item i : table.getObjects()) {
                i.invoiceId = invoiceId;

                // For NORMAL invoices, unlinked rows get the invoice connection and customer and
                // are merged, and linked rows are updated. For other types only rows that have an
                // id are updated, so rows without an id are not written on this path.
                if (InvoiceType.NORMAL.equals(invoice.getType())) {
                    if (i.connection == null) {
                        /* Linking item with the invoice. */
                        i.connection = connection;
                        i.setCustomerId(invoice.getCustomerId());
                        ItemLogic.merge(i);
                    } else {
                        ItemLogic.update(i);
                    }
                } else if (i.id != null) {
                    ItemLogic.update(i);
                }
            }
        } else if (InvoiceType.isNormalType(invoice.getType())) {
            store(connection, invoice.getCustomerId(), invoice.getId());
        }
    }

    /**
     * Always reports the product type, whatever rows the list holds.
     */
    public InvoiceItemType getItemType() {
        return InvoiceItemType.PRODUCT_TYPE;
    }

    public void addInvoiceItems(Collection invoiceItems, boolean cancel, ItemDirection itemDirection) {
        // A null collection adds nothing, and elements that are neither Item nor
        // InvoiceItemInterface are skipped.
        if (invoiceItems != null) {
            // One timestamp is shared by every item converted in this call.
            Date date = new Date();
            List<Item> items = new ArrayList<>();

            for (Object i : invoiceItems) {
                if (i instanceof Item) {
                    items.add((Item) i);
                } else if (i instanceof InvoiceItemInterface) {
                    items.add(InvoiceUtils.createItemFrom((InvoiceItemInterface) i, cancel, itemDirection, date));
                }
            }

            addItems(items);
        }
    }

    /**
     * The fix flag is passed through unchanged to the selling discount setter.
     */
    public void setDiscountRate(BigDecimal d, boolean fix) {
        super.setSellingDiscountRate(d, fix);
    }

    public void setTaxRate(TaxRate t, boolean fix) {
        super.setSellingTaxRate(t, fix);
    }
}
