package net.norvoto.ws3.store;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.norvoto.ws.company.CompanyDataStructure;
import net.norvoto.ws.customer.database.CustomerDataStructure;
import net.norvoto.ws.customer.surface.user.print.CustomerPrintoutsTest;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseManager;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.datatable.DataTableStructure;
import net.norvoto.ws.item.database.ItemDataStructure;
import net.norvoto.ws.item.logic.ItemLogic;
import net.norvoto.ws.item.logic.ItemMapper;
import net.norvoto.ws.item.logic.MasterItemLogic;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemDirection;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.item.structure.MasterItem;
import net.norvoto.ws.print.IPDFStreamPrinter;
import net.norvoto.ws.statistics.StatisticsTestDatabase;
import net.norvoto.ws.units.TaxRate;
import net.norvoto.ws3.store.printout.PDFLading;
import net.norvoto.ws3.store.printout.PDFMovement;
import net.norvoto.ws3.store.printout.PDFOrderIn;
import net.norvoto.ws3.store.printout.PDFOrderOut;
import net.norvoto.ws3.store.printout.PDFPrepaymentRequest;
import net.norvoto.ws3.store.printout.PDFReturn;
import net.norvoto.ws3.store.printout.StorePDFPage;

/**
 * Store movements on a local database: taking in and out moves the stock of a stock-kept product,
 * taking out more than is in stock is let through into negative stock (negative stock is allowed
 * by default), a return of a take-out brings the items back, and every movement printout comes
 * out as PDF.
 */
class StoreMovementJobTest {

    @TempDir
    static Path dir;

    static DatabaseManager dbm;

    @BeforeAll
    static void setUp() {
        dbm = StatisticsTestDatabase.start(dir.toString(), DataTableStructure.class, CompanyDataStructure.class,
                CustomerDataStructure.class, ItemDataStructure.class, StoreDataStructure.class);
    }

    @AfterAll
    static void tearDown() {
        dbm.stop();
    }

    static Movement movement(MovementType type, MovementState state, Integer returnId) {
        Movement m = new Movement();
        m.type = type;
        m.state = state;
        m.created = new Date();
        m.completionTime = new Date();
        m.customerId = 1;
        m.returnId = returnId;
        m.netSum = BigDecimal.ZERO;
        m.taxSum = BigDecimal.ZERO;
        m.data = new DataTable(Movement.TABLE_NAME);
        assertTrue(Database.getInstance().getEntityHandler().store(m));
        return m;
    }

    static void move(Movement m, MasterItem product, String quantity) throws Exception {
        ItemDirection direction = m.type == MovementType.TAKE_IN ? ItemDirection.INWARD : ItemDirection.OUTWARD;
        Item i = ItemMapper.createItemFromMaster(product, direction);
        i.masterItemId = product.getId();
        i.setId(null);
        i.quantity = direction == ItemDirection.OUTWARD ? new BigDecimal(quantity).negate() : new BigDecimal(quantity);
        i.price.netPrice = direction == ItemDirection.OUTWARD ? product.sellingPrice.netPrice : product.costPrice.netPrice;
        i.price.taxRate = product.costPrice.taxRate;
        i.connection = new RecordConnection(m);
        i.direction = direction;
        ItemLogic.store(i);
    }

    static BigDecimal stock(MasterItem product) {
        MasterItem loaded = new MasterItem();
        loaded.id = product.id;
        assertTrue(Database.getInstance().getEntityHandler().load(loaded));
        return loaded.quantity;
    }

    static byte[] pdf(StorePDFPage page, Movement m, String name) throws Exception {
        page.setObject(m);
        PageFormat pf = new PageFormat();
        Paper paper = new Paper();
        paper.setSize(595, 842);
        paper.setImageableArea(40, 40, 515, 762);
        pf.setPaper(paper);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new IPDFStreamPrinter(page, pf, false).print(out);
        assertTrue(out.size() > 1000, name);
        String keep = System.getProperty("store.pdf.dir");
        if (keep != null) {
            try (FileOutputStream f = new FileOutputStream(keep + "/" + name + ".pdf")) {
                f.write(out.toByteArray());
            }
        }
        return out.toByteArray();
    }

    @Test
    void takeInTakeOutAndReturnKeepTheStockAndPrint() throws Exception {
        TaxRate vat = TaxRate.getInstance(new BigDecimal("0.27"));
        MasterItem product = new MasterItem();
        product.type = ItemType.PRODUCT;
        product.name = "Fékbetét garnitúra";
        product.unit = "db";
        product.stockControl = true;
        product.costPrice.netPrice = new BigDecimal("6500");
        product.costPrice.taxRate = vat;
        product.sellingPrice.netPrice = new BigDecimal("9400");
        product.sellingPrice.taxRate = vat;
        MasterItemLogic.store(product);
        BigDecimal start = stock(product) == null ? BigDecimal.ZERO : stock(product);

        Movement in = movement(MovementType.TAKE_IN, MovementState.COMPLETED, null);
        move(in, product, "10");
        assertEquals(0, start.add(new BigDecimal("10")).compareTo(stock(product)));

        Movement out = movement(MovementType.TAKE_OUT, MovementState.COMPLETED, null);
        move(out, product, "4");
        assertEquals(0, start.add(new BigDecimal("6")).compareTo(stock(product)));

        // More than what is in stock goes out: the stock becomes negative.
        Movement tooMuch = movement(MovementType.TAKE_OUT, MovementState.COMPLETED, null);
        move(tooMuch, product, "9");
        assertEquals(0, start.add(new BigDecimal("-3")).compareTo(stock(product)));

        // Two of the first take-out come back.
        Movement back = movement(MovementType.TAKE_IN, MovementState.COMPLETED, out.id);
        move(back, product, "2");
        assertEquals(0, start.add(new BigDecimal("-1")).compareTo(stock(product)));
        Movement loaded = new Movement();
        loaded.id = back.id;
        assertTrue(Database.getInstance().getEntityHandler().load(loaded));
        assertEquals(out.id, loaded.getReturnId());
        List<Item> items = ItemLogic.loadListForConnectionAndState(new RecordConnection(loaded), false);
        assertEquals(1, items.size());
        assertNotNull(items.get(0).masterItemId);

        pdf(new PDFMovement(), in, "movement-take-in");
        pdf(new PDFMovement(), out, "movement-take-out");
        pdf(new PDFOrderIn(), in, "order-in");
        pdf(new PDFOrderOut(), out, "order-out");
        pdf(new PDFReturn(), back, "return");
        pdf(new PDFLading(), out, "lading");
    }

    @Test
    void notesBlockSwitchedOffLeavesTheMovementNotesOut() throws Exception {
        Movement m = movement(MovementType.TAKE_OUT, MovementState.COMPLETED, null);
        m.notes = "Hetfore";
        assertTrue(Database.getInstance().getEntityHandler().store(m));
        for (StorePDFPage page : new StorePDFPage[] { new PDFMovement(), new PDFOrderIn(), new PDFOrderOut(),
                new PDFReturn(), new PDFLading(), new PDFPrepaymentRequest() }) {
            page.setObject(m);
            Database.getInstance().getSettings().set(page.getKey() + ".notesBlock", false);
            assertFalse(CustomerPrintoutsTest.text(pdf(page, m, "notes-off")).contains("Hetfore"), page.getName());
        }
    }

    @Test
    void notFuturesFilterOnACustomersMovementsShowsNoMovementOfAnotherCustomer() throws Exception {
        for (int customer : new int[] {77, 78}) {
            Movement m = movement(MovementType.TAKE_IN, customer == 77 ? MovementState.OPENED : MovementState.CLOSED, null);
            m.customerId = customer;
            assertTrue(Database.getInstance().getEntityHandler().store(m));
        }
        // The customer's movement list, with "not futures" chosen from the deadline column's popup.
        MovementTable table = new MovementTable();
        String[] query = new String[1];
        javax.swing.SwingUtilities.invokeAndWait(() -> {
            table.initialize();
            table.setFilter("T.CUSTOMER_ID=77");
            net.norvoto.ws.table.IntegratedColumn c = table.getColumn(MovementTable.COLUMNS.DEADLINE_SIGN);
            MovementDeadlineTableFilter f = new MovementDeadlineTableFilter();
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
