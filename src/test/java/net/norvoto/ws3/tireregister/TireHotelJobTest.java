package net.norvoto.ws3.tireregister;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.nio.file.Path;
import java.util.Date;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import net.norvoto.ws.company.CompanyDataStructure;
import net.norvoto.ws.customer.database.CustomerDataStructure;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseManager;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.datatable.DataTableStructure;
import net.norvoto.ws.item.database.ItemDataStructure;
import net.norvoto.ws.print.IPDFStreamPrinter;
import net.norvoto.ws.statistics.StatisticsTestDatabase;
import net.norvoto.ws.thing.database.ThingDataStructure;
import net.norvoto.ws.thing.structure.Thing;
import net.norvoto.ws3.tireregister.printout.PDFAckOfReceiptChange;
import net.norvoto.ws3.tireregister.printout.PDFAckOfReceiptTakein;
import net.norvoto.ws3.tireregister.printout.PDFAckOfReceiptTakeover;
import net.norvoto.ws3.tireregister.printout.PDFDeliveryNote;
import net.norvoto.ws3.tireregister.printout.TirePDFPage;

/**
 * The tire hotel on a local database: tires are stored for a customer's thing, their state is
 * changed and read back (a missing state follows the give-out time), the take-in and take-over
 * printouts come out as PDF, and the invoice button refuses a tire with nothing to invoice.
 */
class TireHotelJobTest {

    @TempDir
    static Path dir;

    static DatabaseManager dbm;

    @BeforeAll
    static void setUp() {
        dbm = StatisticsTestDatabase.start(dir.toString(), DataTableStructure.class, CompanyDataStructure.class,
                CustomerDataStructure.class, ItemDataStructure.class, ThingDataStructure.class, TireRegisterDataStructure.class);
    }

    @AfterAll
    static void tearDown() {
        dbm.stop();
    }

    static Tire load(Integer id) {
        Tire t = new Tire();
        t.setId(id);
        assertTrue(Database.getInstance().getEntityHandler().load(t));
        return t;
    }

    static void pdf(TirePDFPage page, Tire tire, String name) throws Exception {
        page.setObject(tire);
        PageFormat pf = new PageFormat();
        Paper paper = new Paper();
        paper.setSize(595, 842);
        paper.setImageableArea(40, 40, 515, 762);
        pf.setPaper(paper);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new IPDFStreamPrinter(page, pf, false).print(out);
        assertTrue(out.size() > 1000, name);
        String keep = System.getProperty("tire.pdf.dir");
        if (keep != null) {
            try (FileOutputStream f = new FileOutputStream(keep + "/" + name + ".pdf")) {
                f.write(out.toByteArray());
            }
        }
    }

    @Test
    void aReusedChangePrintoutKeepsNoTakeOutTireOfTheTireBefore() throws Exception {
        Tire[] tires = new Tire[2];
        for (int i = 0; i < 2; i++) {
            Tire t = new Tire();
            t.setState(TireState.IN_HOTEL);
            t.setQuantity(4);
            t.setStartTime(new Date());
            t.setPrice(new BigDecimal("8000"));
            t.setTaxRate(net.norvoto.ws.units.TaxRate.getInstance(new BigDecimal("0.27")));
            t.setData(new DataTable("TIRE"));
            t.setChangedTireId(i == 0 ? null : tires[0].getId());
            assertTrue(Database.getInstance().getEntityHandler().store(t));
            tires[i] = load(t.getId());
        }
        // Printing several tires reuses one page: the tire that replaced none comes after one
        // that did.
        PDFAckOfReceiptChange page = new PDFAckOfReceiptChange();
        page.setObject(tires[0]);
        page.resetPage(new PageFormat());
        int blocks = page.getObjectCount();
        page.setObject(tires[1]);
        page.resetPage(new PageFormat());
        assertTrue(page.getObjectCount() > blocks);
        page.setObject(tires[0]);
        page.resetPage(new PageFormat());
        assertEquals(blocks, page.getObjectCount());
    }

    @Test
    @Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void tiresAreStoredForAThingChangeStateAndPrint() throws Exception {
        Thing car = new Thing();
        car.setDenomination("ABC-123");
        assertTrue(Database.getInstance().getEntityHandler().store(car));

        Tire tire = new Tire();
        tire.setState(TireState.IN_HOTEL);
        tire.setCustomerId(1);
        tire.setThingId(car.getId());
        tire.setQuantity(4);
        tire.setStartTime(new Date());
        tire.setPrice(new BigDecimal("8000"));
        tire.setTaxRate(net.norvoto.ws.units.TaxRate.getInstance(new BigDecimal("0.27")));
        tire.setNotes("Téli gumik alufelnin.");
        tire.setData(new DataTable("TIRE"));
        assertTrue(Database.getInstance().getEntityHandler().store(tire));

        Tire stored = load(tire.getId());
        assertEquals(TireState.IN_HOTEL, stored.getState());
        assertEquals(car.getId(), stored.getThingId());
        pdf(new PDFAckOfReceiptTakein(), stored, "tire-takein");

        stored.setState(TireState.OUT_HOTEL);
        stored.setGiveOutTime(new Date());
        assertTrue(Database.getInstance().getEntityHandler().store(stored));
        Tire given = load(tire.getId());
        assertEquals(TireState.OUT_HOTEL, given.getState());
        pdf(new PDFAckOfReceiptTakeover(), given, "tire-takeover");
        pdf(new PDFDeliveryNote(), given, "tire-delivery-note");

        // Without a state the give-out time decides: given out.
        Tire noState = load(tire.getId());
        noState.setId(null);
        noState.setState(null);
        assertTrue(Database.getInstance().getEntityHandler().store(noState));
        assertEquals(TireState.OUT_HOTEL, load(noState.getId()).getState());

        // Nothing is connected to the tire yet, so the invoice button creates nothing; the
        // message it shows is answered.
        java.util.concurrent.atomic.AtomicBoolean answered = new java.util.concurrent.atomic.AtomicBoolean();
        Thread answer = new Thread(() -> {
            while (!answered.get()) {
                try {
                    Thread.sleep(100);
                    javax.swing.SwingUtilities.invokeAndWait(() -> {
                        for (java.awt.Window w : java.awt.Window.getWindows()) {
                            if (w instanceof javax.swing.JDialog && w.isShowing()) {
                                w.setVisible(false);
                                answered.set(true);
                            }
                        }
                    });
                } catch (Exception e) {
                    return;
                }
            }
        });
        answer.setDaemon(true);
        answer.start();
        assertFalse(TireInvoiceFactory.newInvoice(given));
        assertTrue(answered.get());
        assertFalse(load(tire.getId()).invoiced);
    }

    @Test
    void notExpiredFilterOnACustomersTiresShowsNoTireOfAnotherCustomer() throws Exception {
        for (int customer : new int[] {77, 78}) {
            Tire t = new Tire();
            t.setState(customer == 77 ? TireState.IN_HOTEL : TireState.OUT_HOTEL);
            t.setCustomerId(customer);
            t.setQuantity(4);
            t.setStartTime(new Date());
            t.setPrice(new BigDecimal("8000"));
            t.setTaxRate(net.norvoto.ws.units.TaxRate.getInstance(new BigDecimal("0.27")));
            t.setData(new DataTable("TIRE"));
            assertTrue(Database.getInstance().getEntityHandler().store(t));
        }
        // The customer's tire list, with "not expired" chosen from the deadline column's popup.
        TireTable table = new TireTable();
        String[] query = new String[1];
        javax.swing.SwingUtilities.invokeAndWait(() -> {
            table.initialize();
            table.setExtraFilter("T.CUSTOMER_ID=77");
            net.norvoto.ws.table.IntegratedColumn c = table.getColumn(TireTable.COLUMNS.OUTDATED);
            TireDeadlineTableFilter f = new TireDeadlineTableFilter();
            f.initialize(table, c, table.getTable().getTableHeader(), null);
            c.setFilter(f);
            ((javax.swing.JMenuItem) f.getFilterComponent(100, 100).getComponent(0)).doClick();
            query[0] = table.getQueryString(true);
        });
        try (java.sql.Statement st = Database.getInstance().createStatement();
                java.sql.ResultSet r = st.executeQuery(query[0])) {
            assertTrue(r.next());
            assertEquals(1, r.getInt(1));
        }
    }
}
