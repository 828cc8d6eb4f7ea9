package net.norvoto.worksheet.worksheet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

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
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.invoice.structure.InvoiceType;
import net.norvoto.ws.item.database.ItemDataStructure;
import net.norvoto.ws.item.logic.ItemLogic;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemDirection;
import net.norvoto.ws.item.structure.ItemState;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.problem.database.ProblemDataStructure;
import net.norvoto.ws.problem.logic.ProblemLogic;
import net.norvoto.ws.problem.structure.Problem;
import net.norvoto.ws.problem.structure.ProblemState;
import net.norvoto.ws.problem.structure.ProblemType;
import net.norvoto.ws.statistics.StatisticsTestDatabase;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.table.deadline.DeadlineLogic;
import net.norvoto.ws.table.deadline.DeadlineObject;
import net.norvoto.ws.table.deadline.DeadlineType;
import net.norvoto.ws.table.deadline.DeadlineTypes;
import net.norvoto.ws.thing.database.ThingDataStructure;
import net.norvoto.ws.thing.structure.Thing;
import net.norvoto.ws.units.PaymentType;
import net.norvoto.ws.units.TaxRate;

/**
 * The worksheet job as the editor does it: a worksheet on a thing with a problem, two items and a
 * deadline is stored opened (its deadline listed with the thing and customer), then closed (its
 * deadline gone), and read back with its totals, dates and linked records, and it is not reopened
 * while its invoice stands; the
 * editor refuses a closing date before the creation, and cancelling a worksheet cancels its items
 * and problems.
 */
@Timeout(180)
public class WorksheetJobTest {

    @TempDir
    static Path dir;

    static DatabaseManager dbm;

    @BeforeAll
    static void setUp() {
        // what the WorkSheet's modules register before the start
        dbm = StatisticsTestDatabase.start(dir.toString(), WorksheetPrivilege.PRIVILEGES, DataTableStructure.class,
                CustomerDataStructure.class, ItemDataStructure.class, ThingDataStructure.class,
                ProblemDataStructure.class, InvoiceDataStructure.class, WorksheetDataStructure.class);
        // no invoice is made on closing (the editor's check box, remembered per state)
        Settings.getInstance().set("worksheet.editor.createInvoice." + WorksheetState.CLOSED.getId(), false);
        Settings.getInstance().set("worksheet.editor.createInvoice." + WorksheetState.INVALID.getId(), false);
    }

    @AfterAll
    static void tearDown() {
        dbm.stop();
        Info.setInstance(null);
    }

    public static <T> T onEdt(Callable<T> job) throws Exception {
        Object[] result = new Object[1];
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = job.call();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
        @SuppressWarnings("unchecked")
        T t = (T) result[0];
        return t;
    }

    public static Thing thingOf(String customerName, String thingName) {
        City city = new City();
        city.setPostcode("1111");
        city.setCityName("Budapest");
        city.setState("");
        Set<Address> set = new HashSet<>();
        set.add(new Address(AddressType.CENTRAL_ADDRESS, customerName, city, "Fő utca 1."));
        Addresses addresses = new Addresses();
        addresses.setAddresses(set);
        Customer c = new Customer();
        c.setAddresses(addresses);
        assertTrue(Database.getInstance().getEntityHandler().store(c));
        Thing t = new Thing();
        t.setDenomination(thingName);
        t.customerId = c.getId();
        assertTrue(Database.getInstance().getEntityHandler().store(t));
        return t;
    }

    private static Item item(ItemType type, String name, String quantity, String netPrice) {
        Item item = new Item();
        item.type = type;
        item.name = name;
        item.unit = "db";
        item.direction = ItemDirection.OUTWARD;
        // an item going out of the shop has a negative quantity
        item.quantity = new BigDecimal(quantity).negate();
        item.price.netPrice = item.sellingPrice.netPrice = new BigDecimal(netPrice);
        item.price.taxRate = item.sellingPrice.taxRate = TaxRate.getInstance(new BigDecimal("0.27"));
        return item;
    }

    private static Problem problem(String name) {
        Problem p = new Problem();
        p.setDenomination(name);
        p.setType(ProblemType.NOT_SOLVED);
        p.setState(ProblemState.NORMAL);
        return p;
    }

    /** A new worksheet on the thing, with its problems and items, saved in the given state. */
    private static Worksheet create(Thing thing, WorksheetState state, Date deadline, List<Problem> problems, List<Item> items) throws Exception {
        return onEdt(() -> {
            WorksheetEditorDialog d = new WorksheetEditorDialog();
            d.initialize();
            d.setThingId(thing.getId());
            d.setDeadline(deadline);
            d.addProblems(problems);
            d.addItems(items);
            d.setState(state);
            assertTrue(d.action(true));
            Worksheet x = d.store();
            d.deinitialize();
            return x;
        });
    }

    private static Worksheet load(Integer id) {
        Worksheet w = new Worksheet();
        w.load(id);
        return w;
    }

    @Test
    void worksheetOnAThingIsOpenedClosedAndReadBack() throws Exception {
        Thing thing = thingOf("Kovács Kft.", "ABC-123");
        List<Item> items = new ArrayList<>();
        items.add(item(ItemType.SERVICE, "Olajcsere", "1", "10000"));
        items.add(item(ItemType.PRODUCT, "Olajszűrő", "2", "2400"));
        Date deadline = new Date(System.currentTimeMillis() + 3L * 24 * 3600 * 1000);
        Worksheet opened = create(thing, WorksheetState.OPENED, deadline, List.of(problem("Nem indul")), items);
        assertNotNull(opened.getId());
        // its deadline is listed in the deadline module, with the customer
        new WorksheetModule().start();
        DeadlineTypes.integrateTypes();
        DeadlineType deadlines = DeadlineLogic.searchForClass(Worksheet.class);
        DeadlineObject listed = DeadlineLogic.loadObjects(deadlines, null, null).stream()
                .filter(o -> o.id.equals(opened.getId())).findFirst().orElseThrow();
        assertEquals(deadline.getTime() / 1000, listed.date.getTime() / 1000);
        assertTrue(listed.customer.contains("ABC-123") && listed.customer.contains("Kovács Kft."), listed.customer);

        Worksheet stored = load(opened.getId());
        assertSame(WorksheetState.OPENED, stored.getState());
        // the customer comes from the thing
        assertEquals(thing.customerId, stored.getCustomerId());
        assertEquals(thing.getId(), stored.getThingId());
        assertEquals(0, new BigDecimal("14800").compareTo(stored.getNetSum()), stored.getNetSum().toString());
        assertEquals(0, new BigDecimal("3996").compareTo(stored.getTaxSum()), stored.getTaxSum().toString());
        assertEquals(0, new BigDecimal("18796").compareTo(stored.getGrossSum()));

        // paid in cash, then closed in the editor
        onEdt(() -> {
            WorksheetEditorDialog d = new WorksheetEditorDialog();
            d.initialize();
            d.set(stored);
            d.setPaid(true);
            d.setState(WorksheetState.CLOSED);
            assertTrue(d.action(true));
            d.store();
            d.deinitialize();
            return null;
        });

        Worksheet closed = load(opened.getId());
        assertSame(WorksheetState.CLOSED, closed.getState());
        assertTrue(closed.isPaid());
        assertNotNull(closed.getClosingTime());
        assertNotNull(closed.getCompletionTime());
        assertEquals(0, new BigDecimal("14800").compareTo(closed.getNetSum()));
        assertEquals(0, new BigDecimal("18796").compareTo(closed.getPayable()));

        // closing finished the problem and the items, dated on the closing day
        RecordConnection c = new RecordConnection(closed);
        List<Item> closedItems = ItemLogic.loadList(c);
        assertEquals(2, closedItems.size());
        for (Item i : closedItems) {
            assertSame(ItemState.COMPLETED, i.state, i.name);
            assertEquals(closed.getClosingTime().getTime() / 1000, i.transactionTime.getTime() / 1000, i.name);
        }
        List<Problem> problems = ProblemLogic.loadList(c, ProblemState.NORMAL, null);
        assertEquals(1, problems.size());
        assertSame(ProblemType.SOLVED, problems.get(0).getType());

        // a closed worksheet has no deadline to keep
        assertTrue(DeadlineLogic.loadObjects(deadlines, null, null).stream().noneMatch(o -> o.id.equals(opened.getId())));

        String related = closed.getRelatedObjects().toString();
        assertTrue(related.contains("ABC-123") && related.contains("Kovács Kft.") && related.contains("Nem indul")
                && related.contains("Olajcsere") && related.contains("Olajszűrő"), related);

        // once invoiced, it is not reopened while the invoice stands
        Invoice invoice = new Invoice();
        invoice.type = InvoiceType.NORMAL;
        invoice.items = new ArrayList<>();
        invoice.paymentType = PaymentType.CASH;
        invoice.invoiceDate = invoice.deliverTime = invoice.deadline = new Date();
        invoice.netSum = closed.getNetSum();
        invoice.taxSum = closed.getTaxSum();
        invoice.calcRoundedSum();
        invoice.customerName = "Kovács Kft.";
        invoice.connection = c;
        assertTrue(Database.getInstance().getEntityHandler().store(invoice));
        boolean reopened = onEdt(() -> {
            WorksheetEditorDialog d = new WorksheetEditorDialog();
            d.initialize();
            d.set(closed);
            d.setState(WorksheetState.OPENED);
            boolean ok = d.action(true);
            d.deinitialize();
            return ok;
        });
        assertFalse(reopened, "a closed worksheet with an invoice is not reopened");
    }

    @Test
    void editorRefusesClosingBeforeCreationAndCancellingCancelsItemsAndProblems() throws Exception {
        Thing thing = thingOf("Szabó Bt.", "DEF-456");
        Worksheet opened = create(thing, WorksheetState.OPENED, null, List.of(problem("Zörög")),
                List.of(item(ItemType.SERVICE, "Átvizsgálás", "1", "5000")));

        Worksheet stored = load(opened.getId());
        boolean accepted = onEdt(() -> {
            WorksheetEditorDialog d = new WorksheetEditorDialog();
            d.initialize();
            d.set(stored);
            d.setPaid(true);
            d.setState(WorksheetState.CLOSED);
            d.setClosingTime(new Date(stored.getCreated().getTime() - 3L * 24 * 3600 * 1000));
            boolean ok = d.action(true);
            d.deinitialize();
            return ok;
        });
        assertFalse(accepted, "a closing date before the creation is refused");
        assertSame(WorksheetState.OPENED, load(opened.getId()).getState());

        onEdt(() -> {
            WorksheetEditorDialog d = new WorksheetEditorDialog();
            d.initialize();
            d.set(stored);
            d.setState(WorksheetState.INVALID);
            assertTrue(d.action(true));
            d.store();
            d.deinitialize();
            return null;
        });
        Worksheet cancelled = load(opened.getId());
        assertSame(WorksheetState.INVALID, cancelled.getState());
        RecordConnection c = new RecordConnection(cancelled);
        List<Item> items = ItemLogic.loadList(c);
        assertEquals(1, items.size());
        assertTrue(items.get(0).cancelled);
        assertTrue(ProblemLogic.loadList(c, ProblemState.NORMAL, null).isEmpty());
        assertEquals(1, ProblemLogic.loadList(c, ProblemState.CANCELLED, null).size());
    }
}
