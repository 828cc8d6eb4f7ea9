package net.norvoto.ws.invoice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.print.PageFormat;
import java.io.ByteArrayOutputStream;

import java.math.BigDecimal;
import java.nio.file.Path;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;

import net.norvoto.ws.customer.database.CustomerDataStructure;
import net.norvoto.ws.customer.structure.Address;
import net.norvoto.ws.customer.structure.AddressType;
import net.norvoto.ws.customer.structure.Addresses;
import net.norvoto.ws.customer.structure.City;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseManager;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.datatable.DataTableStructure;
import net.norvoto.ws.invoice.database.InvoiceDataStructure;
import net.norvoto.ws.invoice.logic.YearCloser;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.invoice.structure.InvoiceCustomer;
import net.norvoto.ws.invoice.structure.InvoiceCustomerType;
import net.norvoto.ws.invoice.structure.InvoiceData;
import net.norvoto.ws.invoice.structure.InvoiceItem;
import net.norvoto.ws.invoice.structure.InvoiceItemType;
import net.norvoto.ws.invoice.structure.InvoiceRange;
import net.norvoto.ws.invoice.structure.InvoiceType;
import net.norvoto.ws.invoice.surface.user.printout.PDFSimpleInvoice;
import net.norvoto.ws.invoice.surface.user.statistics.InvoiceTax;
import net.norvoto.ws.item.database.ItemDataStructure;
import net.norvoto.ws.item.logic.ItemLogic;
import net.norvoto.ws.item.logic.MasterItemLogic;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemDirection;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.item.structure.MasterItem;
import net.norvoto.ws.item.surface.user.ItemUserLogic;
import net.norvoto.ws.print.IPDFStreamPrinter;
import net.norvoto.ws.statistics.StatisticsTestDatabase;
import net.norvoto.ws.units.PaymentType;
import net.norvoto.ws.units.TaxRate;

/**
 * An outgoing invoice with items at several VAT rates is numbered from its range, stored with its
 * items and read back; a cancellation takes it out of the valid invoices; the VAT statistics count
 * it and the incoming invoice against each other; at the year change last year's range is closed.
 * An invoice made of two lines of the item list and then reversed ("Sztornó") has its items
 * cancelled and their stock given back.
 */
class InvoiceJobTest {

    @TempDir
    static Path dir;

    static DatabaseManager dbm;

    @BeforeAll
    static void setUp() {
        dbm = StatisticsTestDatabase.start(dir.toString(), DataTableStructure.class, CustomerDataStructure.class, ItemDataStructure.class, InvoiceDataStructure.class);
    }

    @AfterAll
    static void tearDown() {
        dbm.stop();
    }

    static InvoiceItem item(String name, String price, String quantity, String rate, String discount) {
        InvoiceItem i = new InvoiceItem();
        i.setDenomination(name);
        i.setType(InvoiceItemType.SERVICE_TYPE);
        i.setNetPrice(new BigDecimal(price));
        i.setQuantity(new BigDecimal(quantity));
        i.setTaxRate(TaxRate.getInstance(new BigDecimal(rate)));
        i.setDiscountRate(new BigDecimal(discount));
        i.setUnit("db");
        return i;
    }

    static Invoice invoice(InvoiceType type, List<InvoiceItem> items, PaymentType payment) {
        Invoice x = new Invoice();
        x.type = type;
        x.items = items;
        x.paymentType = payment;
        x.invoiceDate = x.deliverTime = x.deadline = new Date();
        BigDecimal net = BigDecimal.ZERO;
        BigDecimal tax = BigDecimal.ZERO;
        for (InvoiceItem i : items) {
            net = net.add(i.getReducedNetSum());
            tax = tax.add(i.getReducedTaxSum());
        }
        x.netSum = net;
        x.taxSum = tax;
        x.calcRoundedSum();
        x.customerName = "Teszt Vevő";
        return x;
    }

    @Test
    void outgoingInvoiceIsNumberedStoredCancelledAndCounted() throws Exception {
        InvoiceRange range = new InvoiceRange();
        range.prefix = "T2026/";
        range.digits = 5;
        range.sample = false;
        assertTrue(Database.getInstance().getEntityHandler().store(range));
        assertTrue(range.increment());
        assertEquals("T2026/00001", range.getReferenceNumber());
        assertEquals(Integer.valueOf(1), net.norvoto.ws.invoice.database.InvoiceEntityHandler.getNextInvoiceNumber(range));

        List<InvoiceItem> items = new ArrayList<>();
        items.add(item("Munkadíj", "10000", "1.5", "0.27", "-0.1"));
        items.add(item("Könyv", "2000", "2", "0.05", "0"));
        Invoice x = invoice(InvoiceType.NORMAL, items, PaymentType.CASH);
        x.setRange(range);
        x.referenceNumber = range.getReferenceNumber();
        // 13500 + 4000 net, 3645 + 200 VAT; cash is rounded to 5 forints.
        assertEquals(0, new BigDecimal("17500").compareTo(x.netSum));
        assertEquals(0, new BigDecimal("3845").compareTo(x.taxSum));
        assertEquals(0, new BigDecimal("21345").compareTo(x.getRoundedGrossSum()));
        assertTrue(Database.getInstance().getEntityHandler().store(x));

        Invoice loaded = new Invoice();
        loaded.setId(x.getId());
        Database.getInstance().getEntityHandler().load(loaded);
        assertEquals("T2026/00001", loaded.getReferenceNumber());
        assertEquals(InvoiceType.NORMAL, loaded.getType());
        assertEquals(2, loaded.getItems().size());
        assertEquals(0, new BigDecimal("3845").compareTo(loaded.getTaxSum()));

        Invoice incoming = invoice(InvoiceType.INCOMMING_INVOICE, List.of(item("Alkatrész", "1000", "1", "0.27", "0")), PaymentType.WIRE);
        incoming.referenceNumber = "SZALL-1";
        assertTrue(Database.getInstance().getEntityHandler().store(incoming));
        Timestamp from = new Timestamp(System.currentTimeMillis() - 3600000L);
        Timestamp to = new Timestamp(System.currentTimeMillis() + 3600000L);
        // The statistics give the incoming VAT less the issued VAT: 270 - 3845.
        assertEquals(0, new BigDecimal("-3575").compareTo((BigDecimal) new InvoiceTax().createData(from, to)[2]));

        loaded.setType(InvoiceType.CANCELLED_NORMAL);
        assertTrue(Database.getInstance().getEntityHandler().store(loaded));
        assertEquals(0, new BigDecimal("270").compareTo((BigDecimal) new InvoiceTax().createData(from, to)[2]));
    }

    /** The user: confirms each editor (writing the reason, if given, into empty fields), saves the preview, notes and closes messages. */
    static Timer user(List<String> messages, String reason) {
        Timer user = new Timer(300, e -> {
            List<Component> all = new ArrayList<>();
            for (Window w : Window.getWindows()) {
                if (w.isShowing()) {
                    all.add(w);
                }
            }
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i) instanceof Container) {
                    all.addAll(List.of(((Container) all.get(i)).getComponents()));
                }
            }
            for (Component c : all) {
                if (c instanceof JOptionPane) {
                    messages.add(String.valueOf(((JOptionPane) c).getMessage()));
                    ((JOptionPane) c).setValue(JOptionPane.OK_OPTION);
                    return;
                }
            }
            for (Component c : all) {
                if (reason != null && c instanceof JTextField && ((JTextField) c).isEditable() && ((JTextField) c).getText().isEmpty()) {
                    ((JTextField) c).setText(reason);
                }
            }
            for (Component c : all) {
                if (c instanceof JButton && c.isShowing() && List.of(InvoiceBundle.getString("ONLY_SAVE"), "Rendben").contains(((JButton) c).getText())) {
                    ((JButton) c).doClick();
                    return;
                }
            }
        });
        user.start();
        return user;
    }

    @Test
    void stornoOfAnInvoiceFromTheItemListCancelsItsItems() throws Exception {
        List<Item> lines = new ArrayList<>();
        for (String name : new String[] { "Lengőkar", "Klímagáz" }) {
            MasterItem m = ItemInvoiceButtonTest.master(ItemType.PRODUCT, name, "1000", "0.27");
            m.stockControl = true;
            MasterItemLogic.store(m);
            lines.add(ItemUserLogic.createItemFromMaster(m, ItemDirection.OUTWARD, false));
        }
        City city = new City();
        city.setPostcode("6700");
        city.setCityName("Szeged");
        Addresses addresses = new Addresses();
        addresses.setAddresses(Set.of(new Address(AddressType.CENTRAL_ADDRESS, "Kovács János", city, "Fő utca 1.")));
        Customer buyer = new Customer();
        buyer.setAddresses(addresses);
        assertTrue(Database.getInstance().getEntityHandler().store(buyer));
        InvoiceData data = new InvoiceData(InvoiceType.NORMAL);
        data.setItems(lines);
        data.setPaymentMethod(PaymentType.WIRE);
        data.setSelectedBuyer(buyer);
        List<String> messages = new ArrayList<>();
        Timer user = user(messages, null);
        Invoice[] created = new Invoice[1];
        SwingUtilities.invokeAndWait(() -> created[0] = (Invoice) Database.getInstance().getUserEntityHandler().create(Invoice.class, data).object);
        Invoice x = new Invoice();
        x.setId(created[0].getId());
        Database.getInstance().getEntityHandler().load(x);
        assertEquals(2, ItemLogic.loadList(new RecordConnection(x)).size());

        // "Sztornó" with a reason, saved; the preview's saving thread marks the invoice cancelled.
        user.stop();
        user = user(messages, "Téves számla");
        SwingUtilities.invokeAndWait(() -> Database.getInstance().getUserEntityHandler().cancel(x));
        Thread.sleep(1000);
        user.stop();
        assertEquals(List.of(), messages);
        List<Item> items = ItemLogic.loadList(new RecordConnection(x));
        assertEquals(2, items.size());
        for (Item i : items) {
            assertTrue(i.cancelled);
            MasterItem m = new MasterItem();
            m.id = i.masterItemId;
            Database.getInstance().getEntityHandler().load(m);
            assertEquals(0, BigDecimal.TEN.compareTo(m.quantity));
        }
    }

    @Test
    void printedInvoiceShowsItsRoundedTotalsAsNumbers() throws Exception {
        Invoice x = invoice(InvoiceType.NORMAL, List.of(item("Munkadíj", "10000", "1", "0.27", "0"), item("Könyv", "2000", "1", "0.05", "0")), PaymentType.CASH);
        InvoiceRange range = new InvoiceRange();
        range.prefix = "P/";
        range.digits = 3;
        range.sample = false;
        x.setRange(range);
        x.referenceNumber = "P/001";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new IPDFStreamPrinter(new PDFSimpleInvoice(x, new InvoiceCustomer(InvoiceCustomerType.SELLER), new InvoiceCustomer(InvoiceCustomerType.BUYER)), new PageFormat(), false).print(out);
        PdfReader reader = new PdfReader(out.toByteArray());
        PdfDictionary xobjects = reader.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
        StringBuilder page = new StringBuilder();
        for (Object key : xobjects.getKeys()) {
            if (PdfReader.getPdfObject(xobjects.get((PdfName) key)) instanceof PRStream form) {
                page.append(new String(PdfReader.getStreamBytes(form), "ISO-8859-1"));
            }
        }
        // The sums line is drawn with the rounded format: its pattern must leave only the number.
        assertTrue(page.toString().contains("(SZ\u00c1MLA)"));
        assertFalse(page.toString().contains("form\u00e1tum"));
    }

    @Test
    void invoiceWithoutPaymentTypeIsPrinted() throws Exception {
        Invoice x = invoice(InvoiceType.NORMAL, List.of(item("Munkadíj", "10000", "1", "0.27", "0")), null);
        InvoiceRange range = new InvoiceRange();
        range.prefix = "N/";
        range.digits = 3;
        x.setRange(range);
        x.referenceNumber = "N/001";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new IPDFStreamPrinter(new PDFSimpleInvoice(x, new InvoiceCustomer(InvoiceCustomerType.SELLER), new InvoiceCustomer(InvoiceCustomerType.BUYER)), new PageFormat(), false).print(out);
        assertEquals(1, new PdfReader(out.toByteArray()).getNumberOfPages());
    }

    @Test
    void lastYearsRangeIsClosedAtYearChangeWhenConfirmed() throws Exception {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        List<InvoiceRange> ranges = new ArrayList<>();
        for (String prefix : new String[] { "Z" + (year - 1) + "/", "Z" + year + "/" }) {
            InvoiceRange r = new InvoiceRange();
            r.prefix = prefix;
            r.digits = 4;
            r.sample = false;
            assertTrue(Database.getInstance().getEntityHandler().store(r));
            ranges.add(r);
        }
        // The user answers the question "Igen".
        Timer user = new Timer(200, e -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                    JOptionPane question = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                    question.setValue(question.getOptions()[0]);
                }
            }
        });
        user.start();
        YearCloser.autoCloseYear(ranges);
        user.stop();
        List<InvoiceRange> closed = InvoiceRange.loadList("CLOSED=1 AND PREFIX LIKE 'Z%'");
        assertEquals(1, closed.size());
        assertEquals("Z" + (year - 1) + "/", closed.get(0).getPrefix());
    }
}
