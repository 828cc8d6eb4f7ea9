/*
 * Turns outgoing stock movements into normal invoices, either one at a time or several grouped
 * into a single invoice. The single path checks type and state and loads invoiced and uninvoiced
 * items. It then builds a new invoice with deposit deductions, or offers to cancel existing
 * invoices when nothing is left to invoice. The group path validates every movement and runs
 * GroupInvoiceRunner under a working dialog to collect items and settle the customer. It then
 * calls the shared newInvoice and stamps each remaining movement with the new invoice id.
 */
package net.norvoto.ws3.store;

import icon.onebit.OnebitIcon;

import java.awt.Dimension;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;

import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.dialog.CheckDialog;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.dialog.WorkingDialog;
import net.norvoto.ws.invoice.database.InvoiceEntityHandler;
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
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.units.TaxRate;

public class MovementInvoiceFactory {
    private static final ResourceBundle bundle = StoreBundle.getResource();

    private MovementInvoiceFactory() {
    }
    
    /**
     * Returns true only when an invoice was created or at least one was cancelled. A movement
     * without an id returns false silently, and a non-TAKE_OUT one gets a warning. PENDING and
     * OPENED ones get an info message. warningIfNoItems controls whether the empty case is
     * reported; the group path passes false.
     */
    public static boolean createInvoice(final Movement m,boolean warningIfNoItems){
        if(m.id!=null){
            if(MovementType.TAKE_OUT==m.type){
                try{
                    if(m.getState()==MovementState.PENDING||m.getState()==MovementState.OPENED){
                        Io.showInfoMessage(bundle.getString("STORE_CREATE_MOVEMENT_INVOICE"), bundle.getString("STORE_CREATE_MOVEMENT_INVOICE_WARNING"));
                        return false;
                    }//fi PENDING,OPENED
                    RecordConnection c = new RecordConnection(m);
                    // The zero-price setting only affects the uninvoiced list; the invoiced list
                    // is loaded with a fixed true.
                    boolean showZeroPrice = Settings.getInstance().get("store.showZeroPriceItems", true);
                    List<Item> invoicedItems = Movement.loadItems(c, true, true);
                    List<Item> uninvoicedItems = Movement.loadItems(c, false, showZeroPrice);
                    final int invoicedCount=invoicedItems.size(),uninvoicedCount=uninvoicedItems.size();
                    if(invoicedCount==0&&uninvoicedCount==0){//no invoiced, no uninvoiced
                        if(warningIfNoItems)Io.showInfoMessage(bundle.getString("STORE_CREATE_MOVEMENT_INVOICE"), bundle.getString("STORE_NO_ITEMS_TO_INVOICE"));
                        return false;
                    }
                    // Any uninvoiced item leads to a new invoice, e.g. 2 invoiced and 1 uninvoiced
                    // gives an invoice for that one item plus deposit deduction items.
                    if(uninvoicedCount>0){//egyáltalán van-e mit számlázni?
                        final DepositDeduction deduction = DepositDeduction.doDeduction(c);
                        return newInvoice(m, deduction.getItems(), uninvoicedItems, deduction.getBalancedDepositInvoiceNumbers());
                    }else{
                        // Everything is already invoiced, so this branch switches to cancelling
                        // the movement's normal-type invoices.
                        List<Invoice> invoices = InvoiceEntityHandler.loadList(c, InvoiceType.NORMAL_TYPES);
                        if(invoices.size()>0)return cancelInvoice(m, invoices);
                        else{
                            if(warningIfNoItems)Io.showInfoMessage(bundle.getString("STORE_CREATE_MOVEMENT_INVOICE"), bundle.getString("STORE_NO_ITEMS_TO_INVOICE"));
                            return false;
                        }
                    }
                }catch(Exception e){Log.error("Create invoice for movement", e);}
            }else Io.showWarningMessage(bundle.getString("STORE_CREATE_INVOICE"), bundle.getString("STORE_INVOICE_ONLY_TAKE_OUT"));
        }//fi can't be invoiced
        return false;
    }
    
    /**
     * Adapts one movement to the general newInvoice, taking customer, tax rate, discount, payment
     * state, notes and data columns from it. Only when an invoice id comes back is the movement
     * flagged invoiced and stored; the invoice id itself is not written back here.
     */
    private static boolean newInvoice(final Movement m,final List<Item> depositItems,final List<Item> uninvoicedItems,final String depositInvoiceNumbers){
        final Customer customer = m.getCustomer();
        final StoreInvoiceDeliverTime dt = StoreInvoiceDeliverTime.loadFromSettings("store.editor.deliverTime", StoreInvoiceDeliverTime.ACTUAL);
        final Date deliverTime;
        // Uses the store.editor.deliverTime setting, default ACTUAL. COMPLETION uses the
        // completion time for COMPLETED or CLOSED movements, and CLOSING uses the closing time
        // only for CLOSED ones. Anything else uses now, e.g. COMPLETED with CLOSING gives the
        // current date.
        if((m.getState()==MovementState.COMPLETED||m.getState()==MovementState.CLOSED)&&dt==StoreInvoiceDeliverTime.COMPLETION)deliverTime = m.getCompletionTime();
        else if(m.getState()==MovementState.CLOSED&&dt==StoreInvoiceDeliverTime.CLOSING)deliverTime = m.getClosingTime();
        else deliverTime = new Date();
        final List<DataColumn> movementData = m.getData().getColumns();
        final Integer i = newInvoice(new RecordConnection(m), customer, deliverTime, movementData, depositItems, uninvoicedItems, m.getTaxRate(), m.getDiscountRate(), m.isPaid(), m.getPaymentTime(), m.getNotes(), null,depositInvoiceNumbers);
        if(i!=null){
            m.setInvoiced(true);
            Database.getInstance().getEntityHandler().store(m);
            return true;
        }else return false;
    }

    /**
     * A single invoice is cancelled without asking. Several open a selector limited to this
     * movement's connection; the result is true if at least one cancel gave a non-null result, and
     * false if the dialog is dismissed.
     */
    private static boolean cancelInvoice(final Movement w, final List<Invoice> invoices) {
        if(invoices.size()==1){
            Invoice forCancel = invoices.get(0);
            final Invoice i = (Invoice)Database.getInstance().getUserEntityHandler().cancel(forCancel).object;
            if(i!=null){
                return true;
            }else return false;
        }else{
            final InvoiceForCancelSelector d = new InvoiceForCancelSelector();
            d.setMultipleInvoiceSelectionEnabled(true);
            d.setInvoices(invoices);
            d.getTable().setConnectionFilter(new RecordConnection(w.getTableName(), w.getId()));
            d.initialize();
            final SuperDialog sd = new SuperDialog(d);
            int n = 0;
            if(sd.showDialog()){
                final List<Invoice> forCancel = d.getSelectedInvoices();
                for(Invoice i:forCancel)n+=Database.getInstance().getUserEntityHandler().cancel(i)==null?0:1;
            }//fi invoices selected and confirmed
            d.deinitialize();
            return n>0;
        }
    }

    /**
     * Null or empty gives false, and one movement goes to the single path without the empty
     * warning. Two or more become a group invoice only if all are TAKE_OUT and all COMPLETED or
     * CLOSED; the first offender ends the call.
     */
    public static boolean createInvoice(final Collection<Movement> movements) {
        if(movements!=null){
            if(movements.size()>0){
                if(movements.size()==1)return createInvoice(movements.iterator().next(),false);//create invoice for one movement
                else{//group invoice
                    for(Movement m:movements)if(MovementType.TAKE_OUT!=m.getType()){//check movement types
                        Io.showWarningMessage(bundle.getString("STORE_INVOICE_MULTIPLE_MOVEMENTS"), bundle.getString("STORE_INVOICE_ONLY_TAKE_OUT"));
                        return false;
                    }//fi problem
                    for(Movement m:movements)if(MovementState.COMPLETED!=m.getState()&&MovementState.CLOSED!=m.getState()){//check movement status
                        Io.showWarningMessage(bundle.getString("STORE_INVOICE_MULTIPLE_MOVEMENTS"), bundle.getString("STORE_INVOICE_MULTIPLE_MOVEMENTS_STATE_PROBLEM"));
                        return false;
                    }//fi problem
                    // Confirmation appears only while worksheet.groupInvoiceWarning is true, and
                    // the dialog is bound to that key; cancelling returns false before anything is
                    // collected.
                    if(Settings.getInstance().get("worksheet.groupInvoiceWarning", true)){//ask confirmation
                        final CheckDialog d = new CheckDialog();
                        d.setMinimumSize(new Dimension(450,220));
                        d.setPreferredSize(new Dimension(450,220));
                        d.setKey("worksheet.groupInvoiceWarning");
                        d.setIcon(OnebitIcon.get("onebit_36", 32));
                        d.setText(bundle.getString("STORE_INVOICE_MULTIPLE_MOVEMENTS_WARNING"));
                        d.setTitle(bundle.getString("STORE_INVOICE_MULTIPLE_MOVEMENTS"));
                        d.initialize();
                        d.setVisible(true);
                        final SuperDialog sd = new SuperDialog(d);
                        sd.setConditionalContinuation();
                        if(!sd.showDialog()){
                            d.deinitialize();
                            return false;
                        }//fi terminated
                        d.deinitialize();
                    }//fi confirm
                    //collect items
                    final GroupInvoiceRunner runner = new GroupInvoiceRunner(movements);
                    // While the dialog shows, the runner may remove movements without items from
                    // the passed collection, which changes what the loops below see.
                    WorkingDialog wd = new WorkingDialog(bundle.getString("STORE_COLLECTING_ITEMS_FOR_INVOICE")+"...");
                    wd.showDialog(runner);
                    // Built after the runner has pruned the collection, so e.g. ids 10, 11, 12
                    // with nothing on 11 gives "10, 12".
                    String ids = "";
                    for(Movement m:movements){
                        if(!ids.isEmpty())ids+=", ";
                        ids+=m.getId();
                    }//end for each movements, load ids
                    if(runner.terminated)return false;
                    // Only uninvoiced items are counted, so a group holding just deposit deduction
                    // items stops here.
                    if(runner.getItemCount()==0){//no uninvoiced items
                        Io.showInfoMessage(bundle.getString("STORE_CREATE_MOVEMENTS_INVOICE"), bundle.getString("STORE_NO_ITEMS_TO_INVOICE"));
                        return false;
                    }//fi no items
                    //create invoice
                    final Integer invoice = newInvoice(null,runner.getCustomer(), new Date(), null, runner.getDepositProducts(), runner.getUninvoicedItems(), null, null, false, null, null, ids,runner.getBalancedDepositInvoiceNumbers());
                    // An exception stops the update loop and is logged, yet true is still returned
                    // because the invoice exists.
                    if(invoice!=null){//update movements
                        wd = new WorkingDialog(bundle.getString("STORE_REFRESHING_MOVEMENTS")+"...");
                        wd.showDialog(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    for(Movement w:movements){
                                        w.setInvoiced(true);
                                        w.setInvoiceId(invoice);
                                        Database.getInstance().getEntityHandler().store(w);
                                    }//end for each movement
                                }catch(Exception e){Log.error("Update stock movements after group invoice.", e);}
                            }//run
                        });
                        return true;
                    }//fi invoice generated
                    return false;
                }//fi multiple movements
            }//fi some movements
        }//fi movements not null
        return false;
    }
    
    /**
     * Fills its lists, customer and terminated flag in run(); the caller reads them through the
     * getters once run() has finished, and terminated means no invoice should be made.
     */
    public static class GroupInvoiceRunner implements Runnable{
        private final Collection<Movement> movements;
        private Customer customer;
        private final List<Item> depositItems = new ArrayList(),uninvoicedItems = new ArrayList();
        /**
         * A TreeSet keeps deposit invoice numbers sorted and deduplicated when several movements
         * balance against the same deposit.
         */
        private final Set<String> depositInvoiceNumbers = new TreeSet();
        private boolean terminated = false;
        
        public GroupInvoiceRunner(final Collection<Movement> movements) {
            this.movements = movements;
        }

        @Override
        public void run() {
            try{
                // An empty collection makes next() throw, which the catch turns into termination.
                final Movement first = movements.iterator().next();
                Integer customerId = first.getCustomerId();
                Iterator<Movement> i = movements.iterator();
                while(i.hasNext()){
                    final Movement m = i.next();
                    // Once different, customerId stays null; e.g. customers 7, 7, 9 give null, and
                    // a null first customer also gives null.
                    if(customerId!=null&&!customerId.equals(m.getCustomerId()))customerId=null;
                    final RecordConnection c = new RecordConnection(m);
                    final int depositItemsCount=depositItems.size(),uninvoicedItemsCount = uninvoicedItems.size();
                    final DepositDeduction deduction = DepositDeduction.doDeduction(c);
                    depositInvoiceNumbers.addAll(deduction.getBalancedDepositInvoiceNumberSet());
                    depositItems.addAll(deduction.getItems());
                    final boolean showZeroPrice = Settings.getInstance().get("store.showZeroPriceItems", true);
                    uninvoicedItems.addAll(Movement.loadItems(c, false, showZeroPrice));
                    // The whole list is resorted by name after each movement, so items of
                    // different movements interleave.
                    uninvoicedItems.sort(Comparator.comparing(item -> item.name));
                    // Compares with the sizes taken before this movement; one that added nothing
                    // is removed from the caller's collection, so it is neither listed nor marked
                    // invoiced.
                    if(depositItemsCount==depositItems.size()&&uninvoicedItemsCount==uninvoicedItems.size()){//no items
                        i.remove();
                    }//fi no items
                }//end for
                //warn for different customer?
                if(customerId==null&&Settings.getInstance().get("store.groupInvoiceCustomerWarning", true)){
                    //warn about different customers
                    final CheckDialog d = new CheckDialog();
                    // Shown only for differing customers while store.groupInvoiceCustomerWarning
                    // is true; cancelling sets terminated.
                    d.setKey("store.groupInvoiceCustomerWarning");
                    d.setIcon(OnebitIcon.get("onebit_36", 32));
                    d.setPreferredSize(new Dimension(450,150));
                    d.setMinimumSize(new Dimension(450,150));
                    d.setText(MovementInvoiceFactory.bundle.getString("STORE_INVOICE_DIFFERENT_CUSTOMER_WARNING"));
                    d.setTitle(MovementInvoiceFactory.bundle.getString("STORE_INVOICE_MULTIPLE_MOVEMENTS"));
                    d.initialize();
                    d.setVisible(true);
                    final SuperDialog sd = new SuperDialog(d);
                    sd.setConditionalContinuation();
                    if(!sd.showDialog()){
                        d.deinitialize();
                        terminated = true;
                    }//fi cancelled
                    d.deinitialize();
                }//fi warn customer
                // With one shared customer the full record is loaded by id; otherwise customer
                // stays null.
                if(customerId!=null){
                    customer = new Customer();
                    customer.setId(customerId);
                    Database.getInstance().getEntityHandler().load(customer);
                }//fi same customer
            }catch(Exception e){
                Log.error("Collect group invoice items.", e);
                Io.showErrorMessage(MovementInvoiceFactory.bundle.getString("STORE_INVOICE_MULTIPLE_MOVEMENTS"), MovementInvoiceFactory.bundle.getString("STORE_ERROR_BY_COLLECTING_ITEMS"));
                terminated=true;
            }//try.. collect
        }//run

        /**
         * Joins the sorted numbers with ", ", e.g. {A, B} gives "A, B"; an empty set gives an
         * empty string, which newInvoice skips.
         */
        public String getBalancedDepositInvoiceNumbers() {
            final StringBuilder sb = new StringBuilder();
            for(String id:depositInvoiceNumbers){
                if(sb.length()>0)sb.append(", ");
                sb.append(id);
            }//end for ids
            return sb.toString();
        }
        
        public Customer getCustomer() {
            return customer;
        }

        public List<Item> getDepositProducts() {
            return depositItems;
        }

        public List<Item> getUninvoicedItems() {
            return uninvoicedItems;
        }
        
        public int getItemCount(){
            return uninvoicedItems.size();
        }

        public boolean isTerminated() {
            return terminated;
        }
    }//class GroupInvoiceRunner
    
    /**
     * Builds and persists a NORMAL invoice, returning its id or null when creation yields no
     * invoice. Uninvoiced items precede deposit items in a non-editable list. Blocks follow a
     * fixed order: movement id box, deposit numbers, movement ids, movement data.
     */
    public static Integer newInvoice(final RecordConnection c, final Customer customer, final Date deliverTime, final List<DataColumn> movementData, final List<Item> depositItems, final List<Item> uninvoicedItems, final TaxRate taxRate, final BigDecimal discountRate, final boolean paid, final Date paymentTime, final String notes, final String ids,final String depositInvoiceNumbers) {
        final InvoiceData d = new InvoiceData(InvoiceType.NORMAL);
        d.setItemListEditable(false);
        final InvoiceCustomer b = new InvoiceCustomer(InvoiceCustomerType.BUYER);
        // The customer, possibly null for mixed groups, becomes the selected buyer while an empty
        // BUYER record is attached.
        d.setSelectedBuyer(customer);
        d.setBuyer(b);
        d.setTaxRate(taxRate);

        d.setPaid(paid);
        d.setPaymentTime(paymentTime);
        if(paid)d.setPaid(true);

        d.setNotes(notes);
        final List invoiceItems = new ArrayList();
        invoiceItems.addAll(uninvoicedItems);
        invoiceItems.addAll(depositItems);
        d.setItems(invoiceItems);

        final List<InvoiceBlock> blocks = new ArrayList();
        // All three identifier blocks depend on store.invoice.id, default true; the box also needs
        // a connection, so group invoices never get it.
        if(c!=null&&Settings.getInstance().get("store.invoice.id", true))blocks.add(new InvoiceBlock(InvoiceBlockType.BOX, bundle.getString("STORE_MOVEMENT"), "Inventory movement", String.valueOf(c.getId())));
        if(depositInvoiceNumbers!=null&&!depositInvoiceNumbers.isEmpty()&&Settings.getInstance().get("store.invoice.id", true))blocks.add(new InvoiceBlock(InvoiceBlockType.PARAGRAPH, StoreBundle.getString("STORE_DEPOSIT_MOVEMENT_IDENTIFIERS"), "Identifiers of deposit inventory movements", depositInvoiceNumbers));
        if(ids!=null&&ids.length()>0&&Settings.getInstance().get("store.invoice.id", true))blocks.add(new InvoiceBlock(InvoiceBlockType.PARAGRAPH, bundle.getString("STORE_INVOICED_MOVEMENT_IDENTIFIERS"), "Identifiers of invoiced inventory movements", ids));
        // The data block depends only on having data columns, not on the setting.
        if(movementData!=null&&movementData.size()>0)blocks.add(new InvoiceDataBlock("stock.movementDataBlock", bundle.getString("STORE_MOVEMENT"), "Inventory movement", Movement.getIcon(22), movementData));
        d.setBlocks(blocks);

        d.setConnection(c);
        d.setDeliverTime(deliverTime);

        final Invoice i = (Invoice)Database.getInstance().getUserEntityHandler().create(Invoice.class,d).object;
        return i==null?null:i.getId();
    }
    
}//class MovementInvoiceFactory
