/*
 * Turns finished worksheets into normal invoices, or cancels their invoices when nothing is left
 * to bill. For one worksheet, createInvoice(Worksheet, boolean) loads its invoiced and uninvoiced
 * items, applies the deposit deduction and builds the invoice through the worksheet-based
 * newInvoice overload. For several worksheets, createInvoice(Collection) checks their states and
 * may show a warning. It then runs GroupInvoiceRunner inside a working dialog to gather items and
 * any shared tire, thing and customer, builds one invoice and marks each contributing worksheet as
 * invoiced. Both public entry points are static synchronized, so they never run at the same time.
 * The general newInvoice overload assembles the InvoiceData with buyer, payment data, items and
 * information blocks, and stores it through the user entity handler.
 */
package net.norvoto.worksheet.worksheet;

import icon.onebit.OnebitIcon;

import java.awt.Dimension;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.worksheet.settings.ThingInvoiceDataBlockSettings;
import net.norvoto.worksheet.settings.TireInvoiceDataBlockSettings;
import net.norvoto.worksheet.settings.WorksheetInvoiceDataBlockSettings;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataColumnType;
import net.norvoto.ws.dialog.CheckDialog;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.dialog.WorkingDialog;
import net.norvoto.ws.invoice.database.InvoiceEntityHandler;
import net.norvoto.ws.invoice.database.InvoiceItemEntityHandler;
import net.norvoto.ws.invoice.logic.DepositDeduction;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.invoice.structure.InvoiceBlock;
import net.norvoto.ws.invoice.structure.InvoiceBlockType;
import net.norvoto.ws.invoice.structure.InvoiceCustomer;
import net.norvoto.ws.invoice.structure.InvoiceCustomerType;
import net.norvoto.ws.invoice.structure.InvoiceData;
import net.norvoto.ws.invoice.structure.InvoiceDataBlock;
import net.norvoto.ws.invoice.structure.InvoiceType;
import net.norvoto.ws.invoice.surface.user.InvoiceForCancelSelector;
import net.norvoto.ws.item.database.ItemEntityHandler;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.thing.structure.Thing;
import net.norvoto.ws.units.PaymentType;
import net.norvoto.ws.units.TaxRate;
import net.norvoto.ws3.tireregister.Tire;

public class WorksheetInvoiceFactory
{
    /**
     * Returns true only when an invoice was created. Null or empty input returns false. A single
     * worksheet goes to the single-worksheet path with the no-items warning on, so it gets that
     * path's state rules, including cancelling existing invoices.
     */
    public static synchronized boolean createInvoice(Collection<Worksheet> worksheets)
    {
        if (worksheets != null && worksheets.size() > 0)
        {
            if (worksheets.size() == 1)
            {
                return createInvoice(worksheets.iterator().next(), true);
            }

            // Every worksheet must be COMPLETED or CLOSED. One worksheet in any other state aborts
            // the whole group with a warning, before any items are loaded.
            for (Worksheet w : worksheets)
            {
                if (WorksheetState.COMPLETED != w.getState() && WorksheetState.CLOSED != w.getState())
                {
                    Io.showWarningMessage(
                            WorksheetBundle.getString("WORKSHEET_INVOICE_MULTIPLE_WORKSHEETS"),
                            WorksheetBundle.getString("WORKSHEET_INVOICE_MULTIPLE_WORKSHEETS_STATE_PROBLEM"));

                    return false;
                }
            }

            // The confirmation dialog appears only while this setting is true. The CheckDialog is
            // given the same setting name as its key.
            if (Settings.getInstance().get("worksheet.groupInvoiceWarning", true))
            {
                CheckDialog d = new CheckDialog();
                d.setMinimumSize(new Dimension(450, 220));
                d.setPreferredSize(new Dimension(450, 220));
                d.setKey("worksheet.groupInvoiceWarning");
                d.setIcon(OnebitIcon.get("onebit_36", 32));
                d.setText(WorksheetBundle.getString("WORKSHEET_INVOICE_MULTIPLE_WORKSHEETS_WARNING"));
                d.setTitle(WorksheetBundle.getString("WORKSHEET_INVOICE_MULTIPLE_WORKSHEETS"));
                d.initialize();
                d.setVisible(true);

                SuperDialog sd = new SuperDialog(d);
                sd.setConditionalContinuation();

                // Declining returns false without collecting anything. The dialog is deinitialized
                // on both branches.
                if (!sd.showDialog())
                {
                    d.deinitialize();
                    return false;
                }
                else
                {
                    d.deinitialize();
                }
            }

            // The runner does all the loading. Its results, including the terminated flag, are
            // read from its fields right after showDialog returns.
            GroupInvoiceRunner runner = new GroupInvoiceRunner(worksheets);
            WorkingDialog wd = new WorkingDialog(WorksheetBundle.getString("WORKSHEET_COLLECTING_ITEMS_FOR_INVOICE") + "...");
            wd.showDialog(runner);

            // Builds a comma-separated id list; for example, worksheets 12 and 15 give "12, 15".
            // The runner removes item-less worksheets from this same collection, so only
            // contributing worksheets are listed.
            String ids = "";
            for (Worksheet w : runner.worksheets)
            {
                if (!ids.isEmpty()) ids += ", ";
                ids += w.getId();
            }

            // terminated is set when collecting failed or when the user declined the
            // different-customer warning.
            if (runner.terminated)
            {
                return false;
            }

            // getItemCount counts only uninvoiced items. A group whose worksheets yield only
            // deposit items is therefore reported as having nothing to invoice.
            if (runner.getItemCount() == 0)
            {
                Io.showInfoMessage(
                        WorksheetBundle.getString("WORKSHEET_CREATE_WORKSHEET_INVOICE"),
                        WorksheetBundle.getString("WORKSHEET_NO_ITEMS_TO_INVOICE"));
                return false;
            }

            // A group invoice has no record connection, worksheet data, tax rate, discount,
            // payment data or notes. Its delivery time is now, and ids becomes the block of
            // invoiced worksheet identifiers.
            Invoice invoice = newInvoice(
                    null, runner.getTire(), runner.getThing(), runner.getCustomer(),
                    new Date(), null,
                    runner.getDepositItems(), runner.getUninvoicedItems(),
                    null, null,
                    false, null, null,
                    null, ids,
                    runner.getBalancedDepositInvoiceNumbers());

            if (invoice != null)
            {
                // Each worksheet still in the collection gets the invoiced flag and the invoice
                // id, and its items get the invoice's delivery time as completion date. An
                // exception ends the loop at the failing worksheet and is only logged. The method
                // still returns true because the invoice exists.
                wd = new WorkingDialog(WorksheetBundle.getString("WORKSHEET_REFRESHING_WORKSHEETS") + "...");
                wd.showDialog(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            for (Worksheet w : worksheets)
                            {
                                w.setInvoiced(true);
                                w.setInvoiceId(invoice.id);
                                Database.getInstance().getEntityHandler().store(w);

                                ItemEntityHandler.updateCompletionDate(
                                        invoice.deliverTime,
                                        new RecordConnection(w).getCondition());
                            }
                        }
                        catch (Exception e)
                        {
                            Log.error("Update worksheets after group invoice.", e);
                        }
                    }
                });

                return true;
            }
        }

        return false;
    }

    /**
     * Collects the items for a group invoice and works out which tire, thing and customer every
     * worksheet shares. run fills the fields, and the caller reads them through the getters
     * afterwards.
     */
    private static class GroupInvoiceRunner implements Runnable
    {
        private final Collection<Worksheet> worksheets;

        /**
         * Stays null unless every worksheet carries the same non-null id.
         */
        private Tire tire;
        private Thing thing;
        private Customer customer;
        private final List<Item> depositItems = new ArrayList<>();
        private final List<Item> uninvoicedItems = new ArrayList<>();
        private boolean terminated = false;

        /**
         * The TreeSet keeps each deposit invoice number once, in natural string order, across all
         * worksheets.
         */
        private final Set<String> depositInvoiceNumbers = new TreeSet<>();

        public GroupInvoiceRunner(Collection<Worksheet> worksheets)
        {
            this.worksheets = worksheets;
        }

        @Override
        public void run()
        {
            try
            {
                // Starts from the first worksheet's ids, and the loop nulls each one as soon as a
                // worksheet differs. The collection is non-empty here because the caller only uses
                // the runner for two or more worksheets.
                Worksheet first = worksheets.iterator().next();
                Integer tireId = first.getTireId();
                Integer thingId = first.getThingId();
                Integer customerId = first.getCustomerId();
                Thing t = new Thing();

                // commonCustomerId is the customer that all worksheets resolve to, either directly
                // or through the owner of their thing. For example, if the first worksheet has no
                // customer but has thing 7 owned by customer 3, it starts as 3.
                Integer commonCustomerId = customerId;
                if (commonCustomerId == null && thingId != null)
                {
                    t.setId(thingId);
                    Database.getInstance().getEntityHandler().load(t);
                    commonCustomerId = t.getCustomerId();
                }

                Iterator<Worksheet> i = worksheets.iterator();
                while (i.hasNext())
                {
                    Worksheet w = i.next();
                    if (tireId != null && !tireId.equals(w.getTireId()))
                    {
                        tireId = null;
                    }

                    if (thingId != null && !thingId.equals(w.getThingId()))
                    {
                        thingId = null;
                    }

                    if (customerId != null && !customerId.equals(w.getCustomerId()))
                    {
                        customerId = null;
                    }

                    // Compares against the running shared ids, not the current worksheet's own
                    // ids. While a shared customer survives, it must equal the common one.
                    // Otherwise the shared thing's owner is reloaded and compared. If neither is
                    // still shared, the common customer is dropped; for example, customers 3 and 4
                    // with different things end as null.
                    if (commonCustomerId != null)
                    {
                        if (customerId != null)
                        {
                            if (!customerId.equals(commonCustomerId)) commonCustomerId = null;
                        }
                        else if (thingId != null)
                        {
                            t.setId(thingId);
                            Database.getInstance().getEntityHandler().load(t);
                            if (!commonCustomerId.equals(t.getCustomerId())) commonCustomerId = null;
                        }
                        else
                        {
                            commonCustomerId = null;
                        }
                    }

                    RecordConnection c = new RecordConnection(w);

                    // Sizes recorded before adding this worksheet's items, so the check below can
                    // tell whether it contributed anything.
                    int depositItemCount = depositItems.size();
                    int uninvoicedItemCount = uninvoicedItems.size();

                    // Deposit deduction is done per worksheet. It yields deposit items plus the
                    // numbers of the deposit invoices it balanced.
                    DepositDeduction deduction = DepositDeduction.doDeduction(c);
                    depositInvoiceNumbers.addAll(deduction.getBalancedDepositInvoiceNumberSet());

                    depositItems.addAll(deduction.getItems());
                    
                    boolean showZeroPrice = Settings.getInstance().get("worksheet.showZeroPriceItems", true);
                    // Only items not yet invoiced are added. Zero-price items are included unless
                    // worksheet.showZeroPriceItems is turned off.
                    uninvoicedItems.addAll(InvoiceItemEntityHandler.loadItems(c, false, showZeroPrice));

                    // The whole accumulated list is re-sorted by name after each worksheet. The
                    // final list is therefore ordered by name across all worksheets, not grouped
                    // by worksheet.
                    uninvoicedItems.sort(Comparator.comparing((item) -> item.name));

                    // A worksheet that added neither deposit nor uninvoiced items is removed
                    // through the iterator. That removes it from the caller's collection too, so
                    // it is neither listed in ids nor marked invoiced.
                    if (depositItemCount == depositItems.size()
                            && uninvoicedItemCount == uninvoicedItems.size())
                    {
                        // PUT EMPTY WORKSHEETS AWAY
                        i.remove();
                    }
                }

                // The warning is shown only when no single customer could be resolved and the
                // setting is still enabled. Declining marks the runner terminated, so the caller
                // creates no invoice.
                if (commonCustomerId == null && Settings.getInstance().get("worksheet.groupInvoiceCustomerWarning", true))
                {
                    CheckDialog d = new CheckDialog();
                    d.setPreferredSize(new Dimension(450, 130));
                    d.setMinimumSize(new Dimension(450, 130));
                    d.setKey("worksheet.groupInvoiceCustomerWarning");
                    d.setIcon(OnebitIcon.get("onebit_36", 32));
                    d.setText(WorksheetBundle.getString("WORKSHEET_INVOICE_DIFFERENT_CUSTOMER_WARNING"));
                    d.setTitle(WorksheetBundle.getString("WORKSHEET_INVOICE_MULTIPLE_WORKSHEETS"));
                    d.initialize();
                    d.setVisible(true);

                    SuperDialog sd = new SuperDialog(d);
                    sd.setConditionalContinuation();

                    if (!sd.showDialog())
                    {
                        d.deinitialize();
                        terminated = true;
                    }

                    d.deinitialize();
                }

                // Entities are loaded only for ids shared by every worksheet; otherwise the
                // getters return null and no such block is added. The customer comes only from a
                // shared customer id. If only a thing is shared, newInvoice later takes the
                // thing's owner.
                if (tireId != null)
                {
                    tire = new Tire();
                    tire.setId(tireId);
                    Database.getInstance().getEntityHandler().load(tire);
                }

                if (thingId != null)
                {
                    thing = new Thing();
                    thing.setId(thingId);
                    Database.getInstance().getEntityHandler().load(thing);
                }

                if (customerId != null)
                {
                    customer = new Customer();
                    customer.setId(customerId);
                    Database.getInstance().getEntityHandler().load(customer);
                }
            }
            catch (Exception e)
            {
                // Any failure is logged and reported, and terminated is set, so the caller returns
                // false without creating an invoice.
                Log.error("Collect group invoice items.", e);
                Io.showErrorMessage(
                        WorksheetBundle.getString("WORKSHEET_INVOICE_MULTIPLE_WORKSHEETS"),
                        WorksheetBundle.getString("WORKSHEET_ERROR_BY_COLLECTING_ITEMS"));

                terminated = true;
            }
        }
        
        /**
         * Joins the sorted numbers with ", ". An empty set gives an empty string, which newInvoice
         * treats as having no deposit block.
         */
        public String getBalancedDepositInvoiceNumbers()
        {
            StringBuilder sb = new StringBuilder();
            for (String id : depositInvoiceNumbers)
            {
                if (sb.length() > 0) sb.append(", ");
                sb.append(id);
            }
            
            return sb.toString();
        }

        public Tire getTire()
        {
            return tire;
        }

        public Thing getThing()
        {
            return thing;
        }

        public Customer getCustomer()
        {
            return customer;
        }

        public List<Item> getDepositItems()
        {
            return depositItems;
        }

        public List<Item> getUninvoicedItems()
        {
            return uninvoicedItems;
        }

        /**
         * Counts uninvoiced items only; deposit items are not included.
         */
        public int getItemCount()
        {
            return uninvoicedItems.size();
        }

        public boolean isTerminated()
        {
            return terminated;
        }
    }

    /**
     * Returns false for a null or unsaved worksheet, and for REPORTED, PENDING or OPENED states
     * after a message. Otherwise there are three outcomes. With no items at all, it shows an
     * optional message. With uninvoiced items and a state other than INVALID, it creates a new
     * invoice. Any other case cancels the worksheet's existing normal invoices. Exceptions are
     * logged and give false.
     */
    public static synchronized boolean createInvoice(Worksheet w, boolean warningIfNoItems)
    {
        if (w == null || w.id == null)
        {
            return false;
        }

        try
        {
            if (w.state == WorksheetState.REPORTED ||
                    w.state == WorksheetState.PENDING ||
                    w.state == WorksheetState.OPENED)
            {
                Io.showInfoMessage(WorksheetBundle.getString("WORKSHEET_CREATE_WORKSHEET_INVOICE"),
                                   WorksheetBundle.getString("WORKSHEET_CREATE_WORKSHEET_INVOICE_WARNING"));
                return false;
            }

            RecordConnection c = new RecordConnection(w);
            boolean showZeroPrice = Settings.getInstance().get("worksheet.showZeroPriceItems", true);
            // Invoiced items are always loaded including zero-price ones, so any invoicing history
            // counts here.
            List<Item> invoicedItems = InvoiceItemEntityHandler.loadItems(c, true, true);
            List<Item> uninvoicedItems = InvoiceItemEntityHandler.loadItems(c, false, showZeroPrice);

            int invoicedCount = invoicedItems.size();
            int uninvoicedCount = uninvoicedItems.size();

            if (invoicedCount == 0 && uninvoicedCount == 0)
            {
                if (warningIfNoItems)
                    Io.showInfoMessage(WorksheetBundle.getString("WORKSHEET_CREATE_WORKSHEET_INVOICE"),
                                       WorksheetBundle.getString("WORKSHEET_NO_ITEMS_TO_INVOICE"));
                return false;
            }
            else if (uninvoicedCount > 0 && w.state != WorksheetState.INVALID)
            {
                DepositDeduction deduction = DepositDeduction.doDeduction(c);

                Invoice invoice = newInvoice(w, deduction.getItems(),
                                             uninvoicedItems, deduction.getBalancedDepositInvoiceNumbers());

                // The completion date of the worksheet's items is moved to the invoice delivery
                // time only when an invoice was created.
                if (invoice != null)
                    ItemEntityHandler.updateCompletionDate(invoice.deliverTime,
                                                           new RecordConnection(w).getCondition());

                return invoice != null;
            }
            else
            {
                // Loads the normal-type invoices connected to this worksheet. A single one is
                // cancelled directly; several open a selector.
                List<Invoice> invoices = InvoiceEntityHandler.loadList(c, InvoiceType.NORMAL_TYPES);

                if (invoices.size() > 0)
                {
                    return cancelInvoice(w, invoices);
                }
                else
                {
                    if (warningIfNoItems)
                        Io.showInfoMessage(WorksheetBundle.getString("WORKSHEET_CREATE_WORKSHEET_INVOICE"),
                                           WorksheetBundle.getString("WORKSHEET_NO_ITEMS_TO_INVOICE"));

                    return false;
                }
            }
        }
        catch (Exception e)
        {
            Log.error("Create invoice for worksheet", e);
        }
        
        return false;
    }

    /**
     * Loads tire and thing by the worksheet's ids and chooses the delivery time. It builds the
     * invoice through the general overload, then flags the worksheet invoiced and stores it.
     * Returns null when creation failed.
     */
    private static Invoice newInvoice(Worksheet w,
                                      List<Item> depositItems, List<Item> uninvoicedItems,
                                      String depositInvoiceNumbers)
    {
        Tire tire = null;
        if (w.getTireId() != null)
        {
            tire = new Tire();
            tire.setId(w.getTireId());
            Database.getInstance().getEntityHandler().load(tire);
        }

        Thing thing = null;
        if (w.getThingId() != null)
        {
            thing = new Thing();
            thing.setId(w.getThingId());
            Database.getInstance().getEntityHandler().load(thing);
        }

        Customer customer = w.getCustomer();

        Date deliverTime;
        // The setting defaults to ACTUAL. COMPLETION uses the completion time for COMPLETED or
        // CLOSED worksheets. CLOSING uses the closing time only for CLOSED ones, and PAYING uses
        // the payment time when one is set. Every other combination uses the current time; for
        // example, CLOSING on a COMPLETED worksheet gives now.
        WorksheetInvoiceDeliverTime dt = WorksheetInvoiceDeliverTime.loadFromSettings("worksheet.editor.deliverTime",
                                                                                      WorksheetInvoiceDeliverTime.ACTUAL);

        if ((w.getState() == WorksheetState.COMPLETED || w.getState() == WorksheetState.CLOSED) &&
                dt == WorksheetInvoiceDeliverTime.COMPLETION)
        {
            deliverTime = w.getCompletionTime();
        }
        else if (w.getState() == WorksheetState.CLOSED &&
                dt == WorksheetInvoiceDeliverTime.CLOSING)
        {
            deliverTime = w.getClosingTime();
        }
        else if (w.getPaymentTime() != null && dt == WorksheetInvoiceDeliverTime.PAYING)
        {
            deliverTime = w.getPaymentTime();
        }
        else
        {
            deliverTime = new Date();
        }

        List<DataColumn> worksheetData = w.getData().getColumns();

        Invoice i = newInvoice(
                new RecordConnection(w),
                tire, thing, customer, deliverTime, worksheetData,
                depositItems, uninvoicedItems,
                w.getTaxRate(), w.getDiscountRate(),
                w.isPaid(), w.getPaymentTime(), w.getPaymentType(),
                w.getNotes(), null,
                depositInvoiceNumbers);

        if (i != null)
        {
            w.setInvoiced(true);
            Database.getInstance().getEntityHandler().store(w);
            return i.id == null ? null : i;
        }

        return null;
    }

    /**
     * c is null for group invoices. In that case no worksheet id block is added and the invoice
     * gets no connection. When no customer is given, the owner of the thing is loaded instead, if
     * one is set.
     */
    private static Invoice newInvoice(RecordConnection c,
                                      Tire tire, Thing thing, Customer customer,
                                      Date deliverTime, List<DataColumn> worksheetData,
                                      List<Item> depositItems, List<Item> uninvoicedItems,
                                      TaxRate taxRate, BigDecimal discountRate,
                                      boolean paid, Date paymentTime, PaymentType paymentType,
                                      String notes, String ids, String depositInvoiceNumbers)
    {
        if (customer == null && thing != null && thing.getCustomerId() != null)
        {
            customer = new Customer();
            customer.setId(thing.getCustomerId());
            Database.getInstance().getEntityHandler().load(customer);
        }

        InvoiceData d = new InvoiceData(InvoiceType.NORMAL);
        d.setItemListEditable(false);

        // The buyer is a new BUYER-type InvoiceCustomer, while the resolved customer, possibly
        // null, is passed as the selected buyer.
        InvoiceCustomer buyer = new InvoiceCustomer(InvoiceCustomerType.BUYER);
        d.setSelectedBuyer(customer);
        d.setBuyer(buyer);

        d.setPaid(paid);
        d.setPaymentTime(paymentTime);
        if (paid) d.setPaid(paid);
        if (paymentType != null) d.setPaymentMethod(paymentType);

        d.setTaxRate(taxRate);

        d.setNotes(notes);

        d.setBlocks(null);

        // Regular items first, deposit items after them
        List invoiceItems = new ArrayList<>();
        invoiceItems.addAll(uninvoicedItems);
        invoiceItems.addAll(depositItems);

        d.setItems(invoiceItems);

        List<InvoiceBlock> blocks = new ArrayList<>();

        // All three identifier blocks depend on the same worksheet.invoice.id setting, so turning
        // it off removes them together. Blocks are added in this order: worksheet id, deposit
        // numbers, invoiced ids, tire, thing, worksheet data.
        if (c != null && Settings.getInstance().get("worksheet.invoice.id", true))
        {
            blocks.add(new InvoiceBlock(InvoiceBlockType.BOX,
                                        WorksheetBundle.getString("WORKSHEET"),
                                        "Worksheet",
                                        String.valueOf(c.getId())));
        }
        
        if (depositInvoiceNumbers != null && !depositInvoiceNumbers.isEmpty()
                && Settings.getInstance().get("worksheet.invoice.id", true))
        {
            blocks.add(new InvoiceBlock(InvoiceBlockType.PARAGRAPH,
                    WorksheetBundle.getString("WORKSHEET_DEPOSIT_WORKSHEET_IDENTIFIERS"),
                    "Identifiers of deposit worksheets", depositInvoiceNumbers));
        }

        if (ids != null && ids.length() > 0
                && Settings.getInstance().get("worksheet.invoice.id", true))
        {
            blocks.add(new InvoiceBlock(InvoiceBlockType.PARAGRAPH,
                    WorksheetBundle.getString("WORKSHEET_INVOICED_WORKSHEET_IDENTIFIERS"),
                    "Identifiers of invoiced worksheets", ids));
        }

        // The tire block is added whenever a tire exists, with an empty column list if the tire
        // has no data.
        if (tire != null)
        {
            List<DataColumn> tireData = new ArrayList<>();
            if (tire.data != null) tireData.addAll(tire.data.getColumns());

            blocks.add(new InvoiceDataBlock(
                    "worksheet.tireDataBlock",
                    WorksheetBundle.getString("WORKSHEET_TIRE"),
                    "Tire",
                    Tire.getIcon(22),
                    tireData,
                    new TireInvoiceDataBlockSettings()));
        }

        // The thing block needs non-empty thing data. Its first column is a text column named by
        // Thing.getMainField and holding the denomination, followed by the thing's own columns.
        if (thing != null && thing.getData() != null && !thing.getData().isEmpty())
        {
            List<DataColumn> thingData = new ArrayList<>();

            DataColumn mainDataColumn = new DataColumn();
            mainDataColumn.setType(DataColumnType.TEXT_TYPE);
            mainDataColumn.setColumnName(Thing.getMainField());
            mainDataColumn.setValue(thing.getDenomination());
            thingData.add(mainDataColumn);

            if (thing.getData() != null) thingData.addAll(thing.getData().getColumns());

            blocks.add(new InvoiceDataBlock(
                    "worksheet.thingDataBlock",
                    Thing.getName(),
                    "Object",
                    Thing.getIcon(22),
                    thingData,
                    new ThingInvoiceDataBlockSettings()));
        }

        // Added only for a non-empty column list. Group invoices pass null, so they never get this
        // block.
        if (worksheetData != null && worksheetData.size() > 0)
        {
            blocks.add(new InvoiceDataBlock(
                    "worksheet.worksheetDataBlock",
                    WorksheetBundle.getString("WORKSHEET"),
                    "Worksheet",
                    Worksheet.getIcon(22),
                    worksheetData,
                    new WorksheetInvoiceDataBlockSettings()));
        }

        d.setBlocks(blocks);
        d.setConnection(c);

        d.setDeliverTime(deliverTime);

        // A null result or an invoice without id counts as failure and gives null.
        Invoice i = (Invoice) Database.getInstance().getUserEntityHandler().create(Invoice.class, d).object;
        return i == null || i.id == null ? null : i;
    }

    /**
     * A single invoice is cancelled without asking, and the method returns whether the cancel
     * produced an invoice. With several, the user picks any number of them in a selector, and the
     * method returns true if at least one cancel returned non-null. Closing the selector without
     * confirming returns false.
     */
    private static boolean cancelInvoice(Worksheet w, List<Invoice> invoices)
    {
        if (invoices.size() == 1)
        {
            Invoice forCancel = invoices.get(0);

            Invoice i = (Invoice) Database.getInstance().getUserEntityHandler().cancel(forCancel).object;

            if (i == null)
            {
                return false;
            }
            else
            {
                return true;
            }
        }
        else
        {
            InvoiceForCancelSelector d = new InvoiceForCancelSelector();
            d.setMultipleInvoiceSelectionEnabled(true);
            d.setInvoices(invoices);
            // Restricts the selector's table to invoices connected to this worksheet's table name
            // and id.
            d.getTable().setConnectionFilter(new RecordConnection(w.getTableName(), w.getId()));
            d.initialize();
            SuperDialog sd = new SuperDialog(d);

            int n = 0;

            if (sd.showDialog())
            {
                List<Invoice> forCancel = d.getSelectedInvoices();
                for (Invoice i : forCancel)
                    n += Database.getInstance().getUserEntityHandler().cancel(i) == null ? 0 : 1;
            }

            d.deinitialize();
            return n > 0;
        }
    }
}
