/*
 * Helpers for invoices: VAT rate summaries and checks, tax-number digit checks, turning invoice
 * items into stock transactions and master items, printing invoices as HTML or PDF, mapping
 * online-invoice payment methods, and linking incoming invoice items to master items. Linking
 * starts in connectIncomingItems, which tries findMasterItemForInvoice (built on
 * findMasterItemsFor) and then autoConnect (which uses createItemFrom) for each item, and passes
 * the rest to a manual dialog. Printing starts in printInvoices on a background thread, which
 * calls printInvoice for each invoice; invoices that are not incoming go through printPdfInvoice
 * and getPdfPageFormat. Every method is static and the class keeps no fields, so calls share state
 * only through the Database singleton.
 */
package net.norvoto.ws.invoice.logic;

import com.sun.pdfview.PDFFile;
import com.sun.pdfview.PDFPage;
import com.sun.pdfview.PDFPrintPage;
import com.sun.pdfview.PDFPrintPageImage;

import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import net.norvoto.commons.AutoCloseableIterator;
import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.commons.ObjectFileActionInterface;
import net.norvoto.commons.StringUtils;
import net.norvoto.ws.company.Company;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.dialog.WorkingDialog;
import net.norvoto.ws.email.surface.user.EmailHTMLAction;
import net.norvoto.ws.general.ProgressInterface;
import net.norvoto.ws.invoice.InvoiceBundle;
import net.norvoto.ws.invoice.database.InvoiceItemEntityHandler;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.invoice.structure.InvoiceCustomer;
import net.norvoto.ws.invoice.structure.InvoiceCustomerType;
import net.norvoto.ws.invoice.structure.InvoiceItem;
import net.norvoto.ws.invoice.structure.InvoiceItemInterface;
import net.norvoto.ws.invoice.structure.InvoiceItemType;
import net.norvoto.ws.invoice.structure.InvoiceRange;
import net.norvoto.ws.invoice.structure.InvoiceType;
import net.norvoto.ws.invoice.surface.nav.onlineinvoice.IncomingItemConnecter;
import net.norvoto.ws.invoice.surface.nav.onlineinvoice.OnlineInvoiceData;
import net.norvoto.ws.invoice.surface.nav.onlineinvoice.OnlineInvoiceState;
import net.norvoto.ws.invoice.surface.user.InvoiceHTMLPage;
import net.norvoto.ws.item.logic.ItemLogic;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemDirection;
import net.norvoto.ws.item.structure.ItemState;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.item.structure.MasterItem;
import net.norvoto.ws.nav.onlineinvoice.structure.official.PaymentMethodType;
import net.norvoto.ws.print.PrintBundle;
import net.norvoto.ws.print.PrintUtilities;
import net.norvoto.ws.status.StatusBar;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.units.PaymentType;
import net.norvoto.ws.units.Price;

/**
 * Invoice helper class.
 */
public class InvoiceUtils {
    
    /**
     * Summarize tax rates from invoice items.
     */
    public static List<Price> createVatRateSummary(List<InvoiceItem> items) {
        // Builds one Price per distinct tax rate, in the order each rate first appears; rates are
        // compared with Objects.equals, so two null rates fall into the same group.
        List<Price> summary = new ArrayList<Price>();
        // The label lets the inner loop jump straight to the next item once a matching rate group
        // is found, so a new group is created only when no existing one matches.
        itemLoop: for(InvoiceItem item : items) {
            for(Price price : summary) {
                if(Objects.equals(price.taxRate, item.taxRate)) {
                    price.netPrice.add(item.price);
                    continue itemLoop;
                }
            }
            Price price = new Price();
            price.netPrice = item.price;
            price.taxRate = item.taxRate;
            summary.add(price);
        }
        return summary;
    }
    
    public static String createUniqueId() {
        // Joins the host id, the current millisecond time and a random number from 0 to 999 with
        // no separators, so the length changes with the random part (7 adds one digit, 523 adds
        // three).
        StringBuilder uid = new StringBuilder();
        uid.append(Info.getInstance().getHostId());
        uid.append(System.currentTimeMillis());
        uid.append((int)(Math.random()*1000));
        return uid.toString();
    }
    
    public static Boolean isVatGroup(String vatNumber) {
        // Surrounding spaces and hyphens are removed before the length check, so a formatted
        // number such as 12345678-5-12 becomes 12345678512 and its ninth character is 5. A null
        // argument throws here.
        vatNumber = vatNumber.trim().replace("-", "");
        // Returns null rather than false when fewer than nine characters remain, so callers can
        // tell "too short to judge" apart from "no match".
        if(vatNumber.length() < 9) {
            return null;
        }
        // Integer.valueOf throws NumberFormatException if the ninth character is not a digit.
        int vatCode = Integer.valueOf(vatNumber.substring(8, 9));
        return vatCode == 5;
    }
    
    /**
     * Parses the same way as isVatGroup but returns true only when the ninth digit is 4, so the
     * two methods never both return true for one number.
     */
    public static Boolean isVatGroupMember(String vatNumber) {
        vatNumber = vatNumber.trim().replace("-", "");
        if(vatNumber.length() < 9) {
            return null;
        }
        int vatCode = Integer.valueOf(vatNumber.substring(8, 9));
        return vatCode == 4;
    }
    
    /**
     * Builds a complete invoice with fixed sums, current dates, random notes and a random unique
     * id, attaches the given archive bytes, and stores it.
     */
    public static void createDummyInvoice(Company company, Customer customer, byte[] archive) {
        Invoice invoice = new Invoice();
        invoice.archive = archive;
        invoice.bilingual = false;
        InvoiceCustomer buyer = new InvoiceCustomer(customer, InvoiceCustomerType.BUYER);
        // The buyer and seller records are stored first so their ids can be read back into buyerId
        // and sellerId.
        Database.getInstance().getEntityHandler().store(buyer);
        invoice.buyerId = buyer.id;
        InvoiceCustomer seller = new InvoiceCustomer(company, InvoiceCustomerType.BUYER);
        Database.getInstance().getEntityHandler().store(seller);
        invoice.sellerId = seller.id;
        invoice.customerName = customer.getName();
        invoice.customerAddress = customer.getAddress();
        invoice.customerVatNumber = customer.getVatNumber();
        invoice.creationTime = new Date();
        invoice.customerId = 2;
        invoice.data = new DataTable("INVOICE");
        invoice.deadline = new Date();
        invoice.deliverTime = new Date();
        invoice.foreign = false;
        invoice.invoiceDate = new Date();
        invoice.modificationIndex = 1;
        invoice.netSum = new BigDecimal(1000);
        invoice.notes = StringUtils.generateRandomString(2048);
        invoice.onlineInvoice = new OnlineInvoiceData();
        invoice.onlineInvoice.state = OnlineInvoiceState.UNREPORTABLE;
        invoice.paid = true;
        invoice.paidSum = new BigDecimal(1000);
        invoice.paymentTime = new Date();
        invoice.paymentType = PaymentType.CASH;
        InvoiceRange r = new InvoiceRange();
        r.id = 1;
        invoice.setRange(r);
        invoice.roundedGrossSum = new BigDecimal(1000);
        invoice.taxSum = new BigDecimal(1000);
        invoice.type = InvoiceType.NORMAL;
        invoice.uniqueId = StringUtils.generateRandomString(16);
        Database.getInstance().getEntityHandler().store(invoice);
    }
    
    /**
     * Turns an invoice item into a completed stock transaction that is linked to the invoice
     * record and dated with the given date.
     */
    public static Item createItemFrom(InvoiceItemInterface invoiceItem, boolean cancel, ItemDirection direction, Date date) {
        Item item = new Item();
        item.connection = new RecordConnection("INVOICE", invoiceItem.getInvoiceId());
        item.type = invoiceItem.getType() == InvoiceItemType.PRODUCT_TYPE ? ItemType.PRODUCT : ItemType.SERVICE;
        item.masterItemId = invoiceItem.getMasterItemId();
        item.direction = direction;
        item.transactionTime = date;
        // Stock control is switched on only when the invoice item already points to a master item.
        item.stockControl = invoiceItem.getMasterItemId() != null;
        item.state = ItemState.COMPLETED;
        item.code = invoiceItem.getCode();
        item.factoryNumber = invoiceItem.getFactoryNumber();
        item.itemNumber = invoiceItem.getItemNumber();
        item.classificationNumber = invoiceItem.getClassificationNumber();
        item.name = invoiceItem.getDenomination();
        // When cancelling and a quantity exists, the quantity is kept unchanged; otherwise an
        // inward direction keeps it and any other direction negates it, so an outward quantity of
        // 3 becomes -3.
        item.quantity = invoiceItem.getQuantity() != null && cancel ? invoiceItem.getQuantity() : (direction == ItemDirection.INWARD ? invoiceItem.getQuantity() : invoiceItem.getQuantity().negate());
        // The chained assignments write the same net price, tax rate and discount rate to both
        // price and sellingPrice.
        item.price.netPrice = item.sellingPrice.netPrice = invoiceItem.getNetPrice();
        item.price.taxRate = item.sellingPrice.taxRate = invoiceItem.getTaxRate();
        item.price.discountRate = item.sellingPrice.discountRate = invoiceItem.getDiscountRate();
        // Inward transactions also receive the price as cost price; a direction that is neither
        // INWARD nor OUTWARD leaves these extra fields untouched.
        if(direction == ItemDirection.INWARD) {
            item.costPrice.netPrice = item.price.netPrice;
            item.costPrice.taxRate = item.price.taxRate;
        } else if(direction == ItemDirection.OUTWARD) {
            item.sellingPrice.netPrice = item.price.netPrice;
            item.sellingPrice.taxRate = item.price.taxRate;
            item.sellingPrice.discountRate = item.price.discountRate;
        }
        item.unit = invoiceItem.getUnit();
        item.intermediated = invoiceItem.isIntermediated();
        return item;
    }
    
    /**
     * Builds a new master item with zero quantity. Unlike createItemFrom, it uses the reduced net
     * price, stored as cost price for the inward direction and as selling price for the outward
     * direction.
     */
    public static MasterItem createMasterFrom(InvoiceItemInterface invoiceItem, boolean cancel, ItemDirection direction, boolean stockControl) {
        MasterItem master = new MasterItem();
        master.type = invoiceItem.getType() == InvoiceItemType.PRODUCT_TYPE ? ItemType.PRODUCT : ItemType.SERVICE;
        master.stockControl = stockControl;
        master.code = invoiceItem.getCode();
        master.factoryNumber = invoiceItem.getFactoryNumber();
        master.itemNumber = invoiceItem.getItemNumber();
        master.classificationNumber = invoiceItem.getClassificationNumber();
        master.name = invoiceItem.getDenomination();
        master.quantity = BigDecimal.ZERO;
        if(direction == ItemDirection.INWARD) {
            master.costPrice.netPrice = invoiceItem.getReducedNetPrice();
            master.costPrice.taxRate = invoiceItem.getTaxRate();
        } else if(direction == ItemDirection.OUTWARD) {
            master.sellingPrice.netPrice = invoiceItem.getReducedNetPrice();
            master.sellingPrice.taxRate = invoiceItem.getTaxRate();
            master.sellingPrice.discountRate = invoiceItem.getDiscountRate();
        }
        master.unit = invoiceItem.getUnit();
        master.intermediated = invoiceItem.isIntermediated();
        return master;
    }
    
    @SuppressWarnings("unchecked")
    public static List<MasterItem> findMasterItemsFor(InvoiceItemInterface invoiceItem) {
        // Items without a name return an empty list without touching the database, because the
        // lookup matches on name only.
        if(StringUtils.isNullOrEmpty(invoiceItem.getDenomination())) {
            return new ArrayList<MasterItem>();
        }
        List<MasterItem> result = (List<MasterItem>) Database.getInstance().queryWithRetry("Load item list.", () -> {
            List<MasterItem> masters = new ArrayList<MasterItem>();
            // Names match case-insensitively after trimming on both sides, and the result is
            // capped at 20 rows, so findMasterItemForInvoice chooses among at most 20 candidates.
            String query = "SELECT * FROM MASTER_ITEM WHERE UPPER(TRIM(NAME))=? FETCH FIRST 20 ROWS ONLY";
            try(PreparedStatement st = Database.getInstance().prepareStatement(query)) {
                st.setString(1, invoiceItem.getDenomination().trim().toUpperCase());
                ResultSet r = st.executeQuery();
                while(r.next()) {
                    MasterItem x = new MasterItem();
                    Database.getInstance().getEntityHandler().load(r, (AbstractDatabaseObject) x);
                    masters.add(x);
                }
                return masters;
            }
        });
        // Callers always get a list, which is empty when the retrying query yields null.
        return result == null ? new ArrayList<MasterItem>() : result;
    }
    
    /**
     * Returns true as soon as one item's tax rate type equals type, and false for an empty
     * collection.
     */
    public static boolean hasTaxRateType(Collection<InvoiceItem> items, int type) {
        for(InvoiceItem item : items) {
            if(item.taxRate.getType() == type) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns the first tax rate value other than 0.27, 0.18, 0.05 or 0, compared as doubles, or
     * null when every item uses one of those. For example, 0.25 is returned, while 0.270 passes
     * because doubleValue ignores scale.
     */
    public static BigDecimal hasInvalidTaxRate(Collection<InvoiceItem> items) {
        for(InvoiceItem item : items) {
            if(item.taxRate.getValue().doubleValue() != 0.27
            && item.taxRate.getValue().doubleValue() != 0.18
            && item.taxRate.getValue().doubleValue() != 0.05
            && item.taxRate.getValue().doubleValue() != 0) {
                return item.taxRate.getValue();
            }
        }
        return null;
    }
    
    /**
     * Print all selected invoices.
     */
    public static void printInvoices(AutoCloseableIteratorProvider<Invoice> objects) {
        // The work runs on a new thread, so the caller returns at once. Errors inside the thread
        // are logged there; this outer catch only covers creating and starting the thread.
        try {
            Thread t = new Thread() {
                @Override
                public void run() {
                    ProgressInterface progress = StatusBar.getInstance().progress();
                    // Try-with-resources closes the iterator on every exit path, including the
                    // early returns.
                    try(AutoCloseableIterator<Invoice> iterator = objects.iterator(false)) {
                        if(!iterator.hasNext()) {
                            return;
                        }
                        // Check the first record.
                        Invoice invoice = iterator.next();
                        // If it is incoming and we have only one, print it as HTML.
                        if(invoice.getType() == InvoiceType.INCOMMING_INVOICE && !iterator.hasNext()) {
                            PrintUtilities.printHtmlWithDialog(
                                invoice, new InvoiceHTMLPage(), new ObjectFileActionInterface[]{new EmailHTMLAction()});
                            return;
                        }
                        // On more records, ask for confirmation.
                        if(iterator.hasNext()) {
                            if(!Io.showQuestionDialog(PrintBundle.getString("PDF_PAGE_PRINTER_PRINT"), PrintBundle.getString("PRINT_MORE_WARNING"))) {
                                return;
                            }
                        }
                        // Fetch the printjob.
                        PrinterJob printJob = PrinterJob.getPrinterJob();
                        printJob.setJobName(StringUtils.normalize(InvoiceBundle.getString("INVOICE_INVOICE")));
                        // Show the printer dialog.
                        if(printJob.printDialog()) {
                            // Every invoice reuses this one job, so the printer and settings
                            // chosen once apply to all of them.
                            printJob.setCopies(1);
                            // Print the first invoice.
                            InvoiceUtils.printInvoice(invoice, printJob, progress);
                            // Print the remaining invoices.
                            while(iterator.hasNext()) {
                                invoice = iterator.next();
                                InvoiceUtils.printInvoice(invoice, printJob, progress);
                            }
                        }
                    } catch(Exception e) {
                        Log.error("Printing invoices.", e);
                    } finally {
                        progress.clear();
                    }
                }
            };
            t.start();
        } catch(Exception ex) {
            Log.error("Print invoice from menu.", ex);
        }
    }

    /**
     * Prints the invoice using the given printjob.
     */
    public static void printInvoice(Invoice invoice, PrinterJob printJob, ProgressInterface progress) throws IOException {
        // The progress stays indeterminate and shows the reference number. Incoming invoices print
        // as HTML; all others print from their stored PDF archive.
        try {
            progress.setIndeterminate(true);
            progress.setMessage(InvoiceBundle.getString("INVOICE_PRINTING_IN_PROGRESS") + ": " + invoice.getReferenceNumber());
            if(invoice.getType() == InvoiceType.INCOMMING_INVOICE) {
                PrintUtilities.printHtml(invoice, new InvoiceHTMLPage(), printJob, progress);
            } else {
                printPdfInvoice(invoice, printJob);
            }
        } catch (PrinterException exc) {
            // Printer errors are only written to standard output, so the loop in printInvoices
            // moves on to the next invoice; an IOException is passed up to the caller.
            System.out.println("Printing error: " + exc.getMessage());
        }
    }
    
    private static void printPdfInvoice(Invoice invoice, PrinterJob printJob) throws PrinterException, IOException {
        // The archive bytes must hold a PDF, which PDFFile parses from the wrapped buffer.
        ByteBuffer buffer = ByteBuffer.wrap(invoice.getArchive());
        PDFFile file = new PDFFile(buffer);
        PDFPrintPage pdfPage = new PDFPrintPage(file);
        Printable printable = new PDFPrintPageImage(pdfPage);
        Book book = new Book();
        // The format comes from the first page only and is applied to every page in the book, so a
        // document with mixed page sizes prints all its pages at the first page's size.
        PageFormat pageFormat = getPdfPageFormat(file.getPage(0, true));
        // validatePage lets the printer job adjust the format to what the selected printer
        // supports.
        book.append(printable, printJob.validatePage(pageFormat), file.getNumPages());
        printJob.setPageable(book);
        printJob.print();
    }
    
    /**
     * Uses the page width and height directly as the paper size, in Java's 1/72-inch paper units,
     * with an imageable area that covers the whole sheet and leaves no margins.
     */
    public static PageFormat getPdfPageFormat(PDFPage page) {
	PageFormat pageFormat = new PageFormat();
        Paper paper = new Paper();
        paper.setSize(page.getWidth(), page.getHeight());
        paper.setImageableArea(0, 0, page.getWidth(), page.getHeight());
        pageFormat.setPaper(paper);
        pageFormat.setOrientation(PageFormat.PORTRAIT);
        return pageFormat;
    }
    
    /**
     * Null and any unlisted constant both map to OTHER, so the result is never null.
     */
    public static PaymentType toPaymentType(PaymentMethodType methodType) {
        if(methodType == null) {
            return PaymentType.OTHER;
        }
        switch(methodType) {
            case TRANSFER: {
                return PaymentType.WIRE;
            }
            case CASH: {
                return PaymentType.CASH;
            }
            case CARD: {
                return PaymentType.CREDIT_CARD;
            }
            case VOUCHER: {
                return PaymentType.VOUCHER;
            }
            case OTHER: {
                return PaymentType.OTHER;
            }
            default: {
                return PaymentType.OTHER;
            }
        }
    }

    /**
     * Loads incoming invoice items that have no master link, tries to link each one automatically,
     * then opens a full-size dialog for linking the remaining ones by hand.
     */
    public static void connectIncomingItems() {
        final List<InvoiceItem> list = InvoiceItemEntityHandler.getUnconnectedIncomingItems();
        if(list.isEmpty()) {
            Io.showInfoMessage(InvoiceBundle.getString("CONNECT_INCOMING_INVOICE_ITEMS"), InvoiceBundle.getString("NO_ITEM_TO_CONNECT"));
            return;
        }
        WorkingDialog wd = new WorkingDialog(InvoiceBundle.getString("CONNECT_INCOMING_INVOICE_ITEMS") + "...");
        wd.showDialog(() -> {
            // Items that auto-connect are removed through the iterator, so only unlinked ones
            // reach the dialog; an exception on one item is logged and the loop moves on.
            Iterator<InvoiceItem> i = list.iterator();
            while(i.hasNext()) 
                try {
                    InvoiceItem item = i.next();
                    // The parent invoice is loaded for its customerId, which is used to pick among
                    // candidate masters, and for its delivery time, which becomes the transaction
                    // date.
                    Invoice invoice = new Invoice();
                    invoice.id = item.invoiceId;
                    Database.getInstance().getEntityHandler().load(invoice);
                    MasterItem master = findMasterItemForInvoice(item, invoice);
                    if(master != null && autoConnect(item, master, false, invoice.deliverTime)) {
                        i.remove();
                    }
                } catch(Exception e) {
                    Log.error("Auto connect masters.", e);
                }
        });
        IncomingItemConnecter d = new IncomingItemConnecter();
        d.addItems(list);
        d.initialize();
        SuperDialog sd = new SuperDialog(d);
        sd.setButtonsVisible(false);
        sd.setFullSize(true);
        sd.showDialog();
        // deinitialize is called once showDialog has returned.
        d.deinitialize();
    }

    /**
     * With several candidates, picks the first whose seller id equals the invoice's customer id.
     * For example, candidates with seller ids 3 and 7 on an invoice for customer 7 yield the
     * second; when nothing matches, the first candidate is returned.
     */
    private static MasterItem findMasterItemForInvoice(InvoiceItem invoiceItem, Invoice invoice) {
        List<MasterItem> masters = findMasterItemsFor(invoiceItem);
        if(masters.isEmpty()) {
            return null;  // No options.
        }
        if(masters.size() == 1) {
            return masters.get(0);
        }
        for(MasterItem master : masters) {
            if(Objects.equals(invoice.customerId, master.sellerId)) {
                return master;  // Found a match, but still the best guess.
            }
        }
        return masters.get(0);
    }

    /**
     * Links an invoice item to a master item and makes sure an inward stock transaction carries
     * that link. If any step throws, the error is logged and false is returned.
     */
    public static boolean autoConnect(InvoiceItem invoiceItem, MasterItem masterItem, boolean update, Date deliverTime) {
        try {
            // With update set, the master takes its name, item number, unit and cost price from
            // the invoice item.
            if(update) {
                masterItem.name = invoiceItem.itemName;
                masterItem.itemNumber = invoiceItem.itemNumber;
                masterItem.unit = invoiceItem.unit;
                masterItem.costPrice.netPrice = invoiceItem.price;
                masterItem.costPrice.taxRate = invoiceItem.taxRate;
            }
            // Stock-controlled masters gain the invoice quantity, so 10 on hand plus 3 received
            // gives 13.
            if(masterItem.stockControl) {
                masterItem.quantity = masterItem.quantity.add(invoiceItem.quantity);
            }
            // The master is written only when one of the two blocks above changed it.
            if(update || masterItem.stockControl) {
                Database.getInstance().getEntityHandler().store(masterItem);
            }
            invoiceItem.masterItemId = masterItem.id;
            Database.getInstance().getEntityHandler().store(invoiceItem);
            Item transaction = new Item();
            transaction.id = invoiceItem.itemId;
            Database.getInstance().getEntityHandler().load((AbstractDatabaseObject) transaction);
            // A null id after loading is treated as having no transaction yet, so a new one is
            // built from the invoice item and dated with deliverTime.
            if(transaction.id == null) {
                transaction = InvoiceUtils.createItemFrom(invoiceItem, false, ItemDirection.INWARD, deliverTime);
                transaction.masterItemId = masterItem.id;
                transaction.masterManagement = true;
                transaction.stockControl = masterItem.stockControl;
                // New transactions are saved through ItemLogic.store, while an existing one only
                // gets the master link and stock flag and is stored directly.
                ItemLogic.store(transaction);
            } else {
                transaction.masterItemId = masterItem.id;
                transaction.masterManagement = true;
                transaction.stockControl = masterItem.stockControl;
                Database.getInstance().getEntityHandler().store(transaction);
            }
            return true;
        } catch(Exception e) {
            Log.error("Auto connect invoice item to master.");
            return false;
        }
    }

}
