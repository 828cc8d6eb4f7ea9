package net.norvoto.worksheet.worksheet;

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
import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataColumnType;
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
import net.norvoto.ws.thing.structure.Thing;
import net.norvoto.ws.units.DepositTaxRateDialog;
import net.norvoto.ws.units.TaxRate;
import net.norvoto.ws.units.TaxRateComparator;

/**
* Creator class for deposite invoice of a worksheet.
*/
public class DepositInvoiceCreator {
    /**
    * The worksheet for which a deposite invoice should be created.
    */
    private final Worksheet worksheet;


    /**
    * Creates a new instance of the DepositInvoiceCreator class.
    *
    * @param worksheet The worksheet for which a deposite invoice should be created.
    */
    public DepositInvoiceCreator(Worksheet worksheet) {
        this.worksheet = worksheet;
    }


    /**
    * Creates a deposite invoice if necessary.
    *
    * @return Returns true if a deposite invoice is created.
    */
    public boolean createDepositInvoice() {
        // Only a positive deposit is invoiced, and only the part not yet covered by existing
        // invoices on this worksheet.
        if (worksheet.deposit != null && worksheet.deposit.compareTo(BigDecimal.ZERO) > 0) {
            BigDecimal invoicedSum = Invoice.getSumForObject(new RecordConnection(worksheet), true);
            BigDecimal d = Format.clarify(worksheet.deposit, invoicedSum);
            // Example: a deposit of 100 with 60 already invoiced creates a new invoice for 40;
            // with 100 or more already invoiced, nothing is created.
            if (d.compareTo(invoicedSum) > 0) {
                return newDepositInvoice(d.subtract(invoicedSum));
            }
        }
        return false;
    }


    /**
    * (Re)creates a deposite invoice of a worksheet.
    *
    * @param sum The sum for the new deposite invoice.
    *
    * @return Returns true if the invoice is created.
    */
    private boolean newDepositInvoice(BigDecimal sum) {
        InvoiceData d = new InvoiceData(InvoiceType.NORMAL);
        d.setItemListEditable(false);
        d.setDeposit(true);
        InvoiceCustomer b = new InvoiceCustomer(InvoiceCustomerType.BUYER);
        // The selected buyer comes from the worksheet customer, while b is set as a fresh buyer
        // entry.
        d.setSelectedBuyer(worksheet.getCustomer());
        d.setBuyer(b);
        d.setPaymentTime(worksheet.paymentTime);
        if (worksheet.paymentType != null) {
            d.setPaymentMethod(worksheet.paymentType);
        }

        // set items
        d.setItems(getItemsForDeposit(sum));

        // set invoice boxes
        Thing thing = new Thing();
        thing.setId(worksheet.getThingId());
        Database.getInstance().getEntityHandler().load(thing);

        // set the objects data
        List<DataColumn> thingData = new ArrayList<>();
        DataColumn mainDataColumn = new DataColumn();
        mainDataColumn.setType(DataColumnType.TEXT_TYPE);
        mainDataColumn.setColumnName(Thing.getMainField());
        mainDataColumn.setValue(thing.getDenomination());
        thingData.add(mainDataColumn);
        if (thing.getData() != null) {
            thingData.addAll(thing.getData().getColumns());
        }

        // set the workobjects data
        List<DataColumn> worksheetData = worksheet.getData().getColumns();
        d.setBlocks(Arrays.asList(new InvoiceBlock[]{
        new InvoiceBlock(InvoiceBlockType.BOX, WorksheetBundle.getString("WORKSHEET"), "Worksheet", String.valueOf(worksheet.getId())),
        new InvoiceDataBlock("worksheet.thingDataBlock", Thing.getName(), "Object", Thing.getIcon(22), thingData),
        new InvoiceDataBlock("worksheet.worksheetDataBlock", WorksheetBundle.getString("WORKSHEET"), "Worksheet", Worksheet.getIcon(22), worksheetData)
        }));

        // connection of the invoice to the worksheet
        RecordConnection c = new RecordConnection("WORKSHEET", worksheet.getId());

        // add the connected items to the notes
        List<Item> itemlist = new ArrayList<>();
        itemlist.addAll(ItemLogic.loadList(c));

        StringBuilder sb = new StringBuilder();
        sb.append(WorksheetBundle.getString("WORKSHEET_DEPOSIT_IS_CONNECTED_TO")).append(":");
        DecimalFormat decimalFormat = Format.getDecimalFormat("decimal.itemQuantity");

        for (Item i : itemlist) {
            sb.append("\n    - ").append(i.name).append(" (").append(decimalFormat.format(i.quantity.abs())).append(
            StringUtils.isNullOrEmpty(i.unit) ? "" : (" " + i.unit)).append(")");
        }
        d.setNotes(sb.toString());

        d.setConnection(c);

        // set invoice delivery time
        WorksheetInvoiceDeliverTime dt = WorksheetInvoiceDeliverTime.loadFromSettings("worksheet.editor.deliverTime",
        WorksheetInvoiceDeliverTime.ACTUAL);
        // The delivery time follows the setting only when the worksheet is in the matching state
        // or has a payment time; every other case falls back to the current time.
        if (worksheet.getState() == WorksheetState.COMPLETED && dt == WorksheetInvoiceDeliverTime.COMPLETION) {
            d.setDeliverTime(worksheet.getCompletionTime());
        } else if (worksheet.getState() == WorksheetState.CLOSED && dt == WorksheetInvoiceDeliverTime.CLOSING) {
            d.setDeliverTime(worksheet.getClosingTime());
        } else if (worksheet.getPaymentTime() != null && dt == WorksheetInvoiceDeliverTime.PAYING) {
            d.setDeliverTime(worksheet.getPaymentTime());
        } else {
            d.setDeliverTime(new Date());
        }

        // create the invoice
        Invoice i = (Invoice) Database.getInstance().getUserEntityHandler().create(Invoice.class, d).object;

        // The invoiced flag is stored only when the invoice was actually created.
        if (i != null) {
            // set invoiced flag 
            worksheet.setInvoiced(true);
            Database.getInstance().getEntityHandler().store(worksheet);
            return true;
        }
        return false;
    }


    /**
    * Creates al list of Items for a deposit invoice.
    *
    * @param sum The value which should be invoiced.
    *
    * @return Returns a new list of items.
    */
    private List<Item> getItemsForDeposit(BigDecimal sum) {
        // load invoice items
        RecordConnection c = new RecordConnection(worksheet);
        // Item sums per tax rate minus the amounts already invoiced per tax rate give the open
        // amount that can still be billed at each rate.
        List<InvoiceItem> invoiceItems = InvoiceItemEntityHandler.loadNonCancelledItemList(c, true);
        List<Item> items = ItemLogic.loadList(c);

        // calculate invoice items sum per tax rate
        Map<TaxRate, BigDecimal> invoiceValues = new LinkedHashMap<>();;
        for (InvoiceItem i : invoiceItems) {
            BigDecimal value = invoiceValues.get(i.getTaxRate());
            value = value == null ? i.getGrossSum() : value.add(i.getGrossSum());
            invoiceValues.put(i.getTaxRate(), value);
        }

        // calculate item sums per tax rate
        Map<TaxRate, BigDecimal> objectValues = new HashMap<>();;
        for (Item i : items) {
            BigDecimal value = objectValues.get(i.sellingPrice.taxRate);
            value = value == null ? i.getSellingDiscountGrossSumChange() : value.add(i.getSellingDiscountGrossSumChange());
            objectValues.put(i.sellingPrice.taxRate, value);
        }

        // get and remove the open sums like invoice items
        boolean problem = false;
        for (Map.Entry<TaxRate, BigDecimal> e : invoiceValues.entrySet()) {
            // check items for tax value
            BigDecimal value = objectValues.get(e.getKey());
            // A tax rate that has been invoiced but has no matching items is flagged, and nothing
            // is subtracted for it.
            if (value == null) {
                problem = true;
                continue;
            }

            // A rate that has been invoiced beyond its item sum is flagged and dropped, so it
            // never produces a negative deposit item.
            if (value.compareTo(e.getValue()) < 0) {
                problem = true;
                objectValues.remove(e.getKey());
                continue;
            }

            value = value.subtract(e.getValue());

            // A remainder that rounds to zero is removed, so no deposit item is created with a
            // zero amount.
            if (Format.clarify(value, BigDecimal.ZERO).equals(BigDecimal.ZERO)) {
                objectValues.remove(e.getKey());
                continue;
            }
            objectValues.put(e.getKey(), value);
        }

        // show problem message if necessary
        if (problem) {
            Io.showWarningMessage(WorksheetBundle.getString("WORKSHEET_CREATE_DEPOSIT_INVOICE"), WorksheetBundle.getString("WORKSHEET_ERROR_BY_CREATEING_DEPOSIT_INVOICE"));
        }

        // sort objectValues by tax rate and calculate new items based on values of the tax rates
        Map<TaxRate, BigDecimal> sortedValues = new TreeMap<>(new TaxRateComparator(objectValues));
        sortedValues.putAll(objectValues);

        BigDecimal addedSum = BigDecimal.ZERO;
        List<Item> newItems = new ArrayList<Item>();
        for (Map.Entry<TaxRate, BigDecimal> e : sortedValues.entrySet()) {
            BigDecimal forAdd = e.getValue();
            BigDecimal sumAfterAdd = addedSum.add(forAdd);
            // The last rate used is capped so the items add up exactly to sum. Example: sum 50
            // with open amounts 30 and 40 gives items of 30 and 20.
            if (sumAfterAdd.compareTo(sum) > 0) {
                // only add the rest up to the sum
                forAdd = sum.subtract(addedSum);
                addedSum = addedSum.add(forAdd);
            } else {
                addedSum = sumAfterAdd;
            }
            newItems.add(ItemLogic.createDepositItem(e.getKey(), forAdd, false));
            if (addedSum.compareTo(sum) >= 0) {
                break;
            }
        }
        BigDecimal missingDeposit = sum.subtract(addedSum);
        // Any part of the sum that the open per-rate amounts cannot cover becomes one extra item.
        // The user must pick a tax rate for it, because the dialog has no cancel button.
        if (Format.clarify(missingDeposit, BigDecimal.ZERO).compareTo(BigDecimal.ZERO) > 0) {
            // we have missing deposit => create a new item with a user specified tax rate
            DepositTaxRateDialog d = new DepositTaxRateDialog();
            d.initialize();
            SuperDialog sd = new SuperDialog(d);
            sd.setCancelButtonVisible(false);
            sd.showDialog();
            d.deinitialize();
            newItems.add(ItemLogic.createDepositItem(d.getTaxRate(), missingDeposit, false));
        }
        return newItems;
    }
}
