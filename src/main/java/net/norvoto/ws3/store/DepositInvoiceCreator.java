/*
 * Creates a deposit invoice for a stock movement, covering the part of the movement's deposit that
 * has not been invoiced yet. createDepositInvoice works out the outstanding amount and passes it
 * to newDepositInvoice. newDepositInvoice builds the invoice data: buyer, items, blocks, notes and
 * deliver time. It saves the invoice and then marks the movement as invoiced. getItemsForDeposit
 * splits the amount across tax rates, using the movement's item values minus what is already
 * invoiced per rate, and asks the user for a rate for any remainder.
 */
package net.norvoto.ws3.store;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.norvoto.commons.StringUtils;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.invoice.database.InvoiceItemEntityHandler;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.invoice.structure.InvoiceBlock;
import net.norvoto.ws.invoice.structure.InvoiceBlockType;
import net.norvoto.ws.invoice.structure.InvoiceCustomer;
import net.norvoto.ws.invoice.structure.InvoiceCustomerType;
import net.norvoto.ws.invoice.structure.InvoiceData;
import net.norvoto.ws.invoice.structure.InvoiceDataBlock;
import net.norvoto.ws.invoice.structure.InvoiceItem;
import net.norvoto.ws.invoice.structure.InvoiceType;
import net.norvoto.ws.item.logic.ItemLogic;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.units.DepositTaxRateDialog;
import net.norvoto.ws.units.TaxRate;
import net.norvoto.ws.units.TaxRateComparator;

public class DepositInvoiceCreator {
    
    /**
     * The movement all three methods read from and that newDepositInvoice updates and stores.
     */
    private final Movement movement;
    
    public DepositInvoiceCreator(Movement movement) {
        this.movement = movement;
    }
    
    public boolean createDepositInvoice() {
        // A null, zero or negative deposit creates nothing.
        if(movement.deposit != null && movement.deposit.compareTo(BigDecimal.ZERO) > 0) {
            BigDecimal invoicedSum = Invoice.getSumForObject(new RecordConnection(movement), true);
            BigDecimal clarifiedDeposit = Format.clarify(movement.deposit, invoicedSum);
            // Only the part of the deposit above the already invoiced sum is billed, so a deposit
            // of 500 with 300 invoiced yields a new invoice of 200.
            if(clarifiedDeposit.compareTo(invoicedSum) > 0) {
                newDepositInvoice(clarifiedDeposit.subtract(invoicedSum));
            }
        }
        return false;
    }

    private boolean newDepositInvoice(BigDecimal sum) {
        //invoice
        InvoiceData data = new InvoiceData(InvoiceType.NORMAL);
        data.setItemListEditable(false);
        // The item list is built here from tax-rate deposit items, so it is not editable.
        data.setDeposit(true);
        //customer
        InvoiceCustomer buyer = new InvoiceCustomer(InvoiceCustomerType.BUYER);
        Customer customer = new Customer();
        // The buyer is loaded from the movement's customer id before being set as the selected
        // buyer.
        customer.setId(movement.customerId);
        Database.getInstance().getEntityHandler().load(customer);
        data.setSelectedBuyer(customer);
        data.setBuyer(buyer);
        //items
        data.setItems(getItemsForDeposit(sum));
        //blocks
        List<DataColumn> movementData = movement.getData().getColumns();
        // One box block shows the movement id and one data block carries the movement's data
        // columns.
        data.setBlocks(Arrays.asList(
            new InvoiceBlock(InvoiceBlockType.BOX, StoreBundle.getString("STORE_MOVEMENT"), "Inventory movement", String.valueOf(movement.getId())),
            new InvoiceDataBlock("stock.movementDataBlock", StoreBundle.getString("STORE_MOVEMENT"), "Inventory movement", Movement.getIcon(22), movementData)));
        //connect new to the movement
        RecordConnection connection = new RecordConnection("PRODUCT_MOVEMENT", movement.getId());
        //notes
        List<Item> itemlist = new ArrayList<>();
        itemlist.addAll(ItemLogic.loadList(connection));
        StringBuilder sb = new StringBuilder();
        sb.append(StoreBundle.getString("STORE_DEPOSIT_IS_CONNECTED_TO")).append(":");
        DecimalFormat decimalFormat = Format.getDecimalFormat("decimal.itemQuantity");
        for(Item i : itemlist) {
            // Each item is listed with its absolute quantity, and a unit is added only when one is
            // present.
            sb.append("\n    - ").append(i.name).append(" (").append(decimalFormat.format(i.quantity.abs())).append(StringUtils.isNullOrEmpty(i.unit) ? "" : " " + i.unit).append(")");
        }
        //data
        data.setNotes(sb.toString());
        data.setConnection(connection);
        //deliver time
        StoreInvoiceDeliverTime dt = StoreInvoiceDeliverTime.loadFromSettings("store.editor.deliverTime", StoreInvoiceDeliverTime.ACTUAL);
        // Completion or closing time is used only when the movement is in the matching state and
        // the setting asks for it; otherwise the current date is used.
        if(movement.getState() == MovementState.COMPLETED && dt == StoreInvoiceDeliverTime.COMPLETION)
            data.setDeliverTime(movement.getCompletionTime());
        else if(movement.getState() == MovementState.CLOSED && dt == StoreInvoiceDeliverTime.CLOSING)
            data.setDeliverTime(movement.getClosingTime());
        else
            data.setDeliverTime(new Date());
        //save
        Invoice invoice = (Invoice)Database.getInstance().getUserEntityHandler().create(Invoice.class, data).object;
        // The movement is flagged as invoiced and stored only after the invoice was created.
        if(invoice != null) {
            movement.setInvoiced(true);
            //invoice is okay, save movement
            Database.getInstance().getEntityHandler().store(movement);
            return true;
        } else
            return false;
    }
    
    private List<Item> getItemsForDeposit(BigDecimal sum) {
        final RecordConnection connection = new RecordConnection(movement);
        //load non-cancelled invoice items of the movement
        List<InvoiceItem> invoiceItems = InvoiceItemEntityHandler.loadNonCancelledItemList(connection, true);
        //load items of the movement
        List<Item> items = ItemLogic.loadList(connection);
        //summarize invoice by tax rate
        Map<TaxRate, BigDecimal> invoiceValues = new LinkedHashMap<>();
        // Already invoiced gross sums are grouped by tax rate.
        for(InvoiceItem i : invoiceItems) {
            BigDecimal value = invoiceValues.get(i.getTaxRate());
            value = (value == null) ? i.getGrossSum() : value.add(i.getGrossSum());
            invoiceValues.put(i.getTaxRate(), value);
        }
        //summarize object by tax rate
        Map<TaxRate, BigDecimal> objectValues = new HashMap<>();
        // The movement's items are grouped by tax rate using their discounted selling gross.
        for(Item i : items) {
            BigDecimal value = objectValues.get(i.sellingPrice.taxRate);
            value = (value == null) ? i.getSellingDiscountGrossSumChange() : value.add(i.getSellingDiscountGrossSumChange());
            objectValues.put(i.sellingPrice.taxRate, value);
        }
        
        //build missing taxRate to deposit list
        boolean problem = false;
        for(Map.Entry<TaxRate, BigDecimal> e : invoiceValues.entrySet()) {
            BigDecimal value = objectValues.get(e.getKey());
            if(value == null) {
                //invoice item are not connected
                problem = true;
            } else {
                // If more is invoiced for a rate than the movement holds at that rate, the rate is
                // dropped and the user is warned.
                if(value.compareTo(e.getValue()) < 0) {
                    problem = true;
                    objectValues.remove(e.getKey());
                } else {
                    // Subtracts the invoiced part, so 100 held minus 40 invoiced leaves 60 still
                    // open at that rate; a rate that clarifies to zero is dropped.
                    value = value.add(e.getValue().negate());
                    if(Format.clarify(value, BigDecimal.ZERO).equals(BigDecimal.ZERO))
                        objectValues.remove(e.getKey());
                    else
                        objectValues.put(e.getKey(), value);
                }
            }
        }
        // A rate that is invoiced but absent from the movement's items, or over-invoiced, triggers
        // one warning, and creation still continues.
        if(problem)
            Io.showWarningMessage(StoreBundle.getString("STORE_CREATE_DEPOSIT_INVOICE"), StoreBundle.getString("STORE_ERROR_BY_CREATEING_DEPOSIT_INVOICE"));
        
        //sort
        Map<TaxRate, BigDecimal> sortedValues = new TreeMap<>(new TaxRateComparator(objectValues));
        sortedValues.putAll(objectValues);
        BigDecimal addedSum = BigDecimal.ZERO;
        List<Item> newItems = new ArrayList<>();
        //items with already existing tax rates
        for(Map.Entry<TaxRate, BigDecimal> e : sortedValues.entrySet()) {
            //equate over sum
            BigDecimal forAdd = e.getValue();
            BigDecimal sumAfterAdd = addedSum.add(forAdd);
            // The last rate is capped, so with sum 150 and open values 100 and 80, the items are
            // 100 and 50, and the loop stops.
            if(sumAfterAdd.compareTo(sum) > 0) {
                //reduce current added value
                forAdd = sum.subtract(addedSum);
                addedSum = addedSum.add(forAdd);
            } else {
                addedSum = sumAfterAdd;
            }
            newItems.add(ItemLogic.createDepositItem(e.getKey(), forAdd, false));
            if(addedSum.compareTo(sum) >= 0)
                break;
        }
        //and now also missing sum in unknown rate
        BigDecimal missingDeposit = sum.subtract(addedSum);
        // If the open rates cannot cover the sum, for example only 100 open out of 150, the
        // remaining 50 is billed at a rate the user picks.
        if(Format.clarify(missingDeposit, BigDecimal.ZERO).compareTo(BigDecimal.ZERO) > 0) {
            //selecting TAX rate
            DepositTaxRateDialog dialog = new DepositTaxRateDialog();
            dialog.initialize();
            SuperDialog superDialog = new SuperDialog(dialog);
            // Hiding cancel makes the user choose a rate before the dialog closes.
            superDialog.setCancelButtonVisible(false);
            superDialog.showDialog();
            dialog.deinitialize();
            newItems.add(ItemLogic.createDepositItem(dialog.getTaxRate(), missingDeposit, false));
        }
        return newItems;
    }
}
