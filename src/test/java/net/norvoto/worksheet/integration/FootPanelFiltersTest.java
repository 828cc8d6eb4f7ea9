package net.norvoto.worksheet.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import net.norvoto.worksheet.worksheet.Worksheet;
import net.norvoto.worksheet.worksheet.WorksheetDataStructure;
import net.norvoto.worksheet.worksheet.WorksheetEditorDialog;
import net.norvoto.worksheet.worksheet.WorksheetFootPanel;
import net.norvoto.worksheet.worksheet.WorksheetJobTest;
import net.norvoto.worksheet.worksheet.WorksheetPrivilege;
import net.norvoto.worksheet.worksheet.WorksheetProblemTablePanel;
import net.norvoto.worksheet.worksheet.WorksheetState;
import net.norvoto.worksheet.worksheet.WorksheetsFootPanel;
import net.norvoto.ws.customer.database.CustomerDataStructure;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseManager;
import net.norvoto.ws.datatable.DataTableStructure;
import net.norvoto.ws.invoice.database.InvoiceDataStructure;
import net.norvoto.ws.invoice.surface.user.ItemInvoicesFootPanel;
import net.norvoto.ws.item.database.ItemDataStructure;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemDirection;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.item.structure.MasterItem;
import net.norvoto.ws.problem.database.ProblemDataStructure;
import net.norvoto.ws.problem.structure.Problem;
import net.norvoto.ws.problem.structure.ProblemState;
import net.norvoto.ws.problem.structure.ProblemType;
import net.norvoto.ws.statistics.StatisticsTestDatabase;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.thing.database.ThingDataStructure;
import net.norvoto.ws.thing.structure.Thing;
import net.norvoto.ws.units.TaxRate;

/**
 * The foot panels MainFrame adds to the problem and item modules find the records of the selected
 * one: the thing behind a worksheet problem or item (none for a list problem), and the worksheets
 * holding a list problem or a master item, not those of another thing.
 */
@Timeout(180)
class FootPanelFiltersTest {

    @TempDir
    static Path dir;

    static DatabaseManager dbm;
    static Thing thingA, thingB;
    static Worksheet worksheetA;
    static Problem listProblem, worksheetProblem;
    static MasterItem master;
    static Item worksheetItem;

    @BeforeAll
    static void setUp() throws Exception {
        dbm = StatisticsTestDatabase.start(dir.toString(), WorksheetPrivilege.PRIVILEGES, DataTableStructure.class,
                CustomerDataStructure.class, ItemDataStructure.class, ThingDataStructure.class,
                ProblemDataStructure.class, InvoiceDataStructure.class, WorksheetDataStructure.class);
        Settings.getInstance().set("worksheet.editor.createInvoice." + WorksheetState.CLOSED.getId(), false);

        listProblem = problem("Zörög a futómű", ProblemType.LIST, null);
        assertTrue(Database.getInstance().getEntityHandler().store(listProblem));
        master = new MasterItem();
        master.type = ItemType.PRODUCT;
        master.name = "Lengőkar";
        master.unit = "db";
        assertTrue(Database.getInstance().getEntityHandler().store(master));

        // thing A: its worksheet has the list entry's problem and the master's item; thing B: others
        thingA = WorksheetJobTest.thingOf("Minta Kft.", "ABC-123");
        thingB = WorksheetJobTest.thingOf("Kovács János", "JKL-012");
        worksheetA = create(thingA, problem("Zörög a futómű", ProblemType.NOT_SOLVED, listProblem.getId()), item("Lengőkar", master.getId()));
        create(thingB, problem("Nem indul", ProblemType.NOT_SOLVED, null), item("Olajszűrő", null));

        worksheetProblem = (Problem) Database.getInstance().queryWithRetry("problem", () -> {
            Problem p = new Problem();
            try (var s = Database.getInstance().createStatement();
                 var r = s.executeQuery("SELECT * FROM PROBLEM WHERE CONNECTION_KEY='WORKSHEET' AND CONNECTION_ID=" + worksheetA.getId())) {
                r.next();
                Database.getInstance().getEntityHandler().load(r, p);
            }
            return p;
        });
        worksheetItem = (Item) Database.getInstance().queryWithRetry("item", () -> {
            Item i = new Item();
            try (var s = Database.getInstance().createStatement();
                 var r = s.executeQuery("SELECT * FROM ITEM WHERE CONNECTION_KEY='WORKSHEET' AND CONNECTION_ID=" + worksheetA.getId())) {
                r.next();
                Database.getInstance().getEntityHandler().load(r, i);
            }
            return i;
        });
    }

    @AfterAll
    static void tearDown() {
        dbm.stop();
        Info.setInstance(null);
    }

    private static Problem problem(String name, ProblemType type, Integer listId) {
        Problem p = new Problem();
        p.setDenomination(name);
        p.setType(type);
        p.setState(ProblemState.NORMAL);
        p.listProblemId = listId;
        return p;
    }

    private static Item item(String name, Integer masterId) {
        Item item = new Item();
        item.type = ItemType.PRODUCT;
        item.name = name;
        item.unit = "db";
        item.masterItemId = masterId;
        item.direction = ItemDirection.OUTWARD;
        item.quantity = new BigDecimal("-1");
        item.price.netPrice = item.sellingPrice.netPrice = new BigDecimal("1000");
        item.price.taxRate = item.sellingPrice.taxRate = TaxRate.getInstance(new BigDecimal("0.27"));
        return item;
    }

    private static Worksheet create(Thing thing, Problem problem, Item item) throws Exception {
        return WorksheetJobTest.onEdt(() -> {
            WorksheetEditorDialog d = new WorksheetEditorDialog();
            d.initialize();
            d.setThingId(thing.getId());
            d.addProblems(List.of(problem));
            d.addItems(List.of(item));
            d.setState(WorksheetState.OPENED);
            assertTrue(d.action(true));
            Worksheet x = d.store();
            d.deinitialize();
            return x;
        });
    }

    /** How many worksheets the panel lists for the object, or -1 when its tab is hidden. */
    private static int worksheetsListed(Class<?> enabledClass, Object selected) throws Exception {
        return WorksheetJobTest.onEdt(() -> {
            WorksheetsFootPanel panel = new WorksheetsFootPanel(enabledClass);
            Field f = WorksheetsFootPanel.class.getDeclaredField("table");
            f.setAccessible(true);
            IntegratedTable table = (IntegratedTable) f.get(panel);
            table.initialize();
            panel.setObjects(List.of(selected), null);
            int n = panel.showTab(List.of(selected), null) ? table.getRecordCount() : -1;
            table.deinitialize();
            return n;
        });
    }

    /** The thing the problem and item modules' thing tab shows, or null when it is hidden. */
    private static String thingShown(Object selected) throws Exception {
        return WorksheetJobTest.onEdt(() -> {
            GeneralThingFootPanel panel = new GeneralThingFootPanel();
            panel.setObjects(List.of(selected), null);
            return panel.showTab(List.of(selected), null) ? panel.getTabTitle().trim() : null;
        });
    }

    @Test
    void problemModuleFindsTheThingAndTheWorksheetsOfAProblem() throws Exception {
        assertEquals(Thing.getName() + " " + thingA.getId(), thingShown(worksheetProblem));
        // a list entry belongs to no worksheet, so no thing is shown for it
        assertEquals(null, thingShown(listProblem));
        assertEquals(1, worksheetsListed(Problem.class, listProblem));
        assertEquals(1, worksheetsListed(Problem.class, worksheetProblem));
    }

    @Test
    void itemModuleFindsTheThingAndTheWorksheetsOfAnItem() throws Exception {
        assertEquals(Thing.getName() + " " + thingA.getId(), thingShown(worksheetItem));
        assertEquals(1, worksheetsListed(MasterItem.class, master));
        // the panel keyed on master items leaves a worksheet's own item to the single worksheet tab
        assertFalse(worksheetsListed(MasterItem.class, worksheetItem) > 0);
        // the invoices tab takes no item's own id for a master item id
        assertFalse(WorksheetJobTest.onEdt(() -> {
            ItemInvoicesFootPanel panel = new ItemInvoicesFootPanel();
            panel.setObjects(List.of(worksheetItem), null);
            return panel.showTab(List.of(worksheetItem), null);
        }));
    }

    @Test
    void problemsTabListsTheWorksheetsProblemsWithTheSolutionTimeShown() throws Exception {
        WorksheetProblemTablePanel table = WorksheetJobTest.onEdt(() -> {
            WorksheetProblemTablePanel t = new WorksheetProblemTablePanel();
            t.setDatabaseSource(true);
            t.setDefaultVisibility(WorksheetProblemTablePanel.COLUMNS.SOLUTION_TIME, true);
            t.setExtraFilter("CONNECTION_KEY='WORKSHEET'");
            t.initialize();
            t.refill();
            return t;
        });
        for (int i = 0; i < 50 && table.getTable().getRowCount() == 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(2, table.getTable().getRowCount());
    }

    @Test
    void deadlineModuleShowsTheCustomerOfAWorksheetWithoutAThing() throws Exception {
        Customer customer = new Customer();
        customer.setId(thingB.customerId);
        Worksheet w = WorksheetJobTest.onEdt(() -> {
            WorksheetEditorDialog d = new WorksheetEditorDialog();
            d.initialize();
            d.setCustomerId(customer.getId());
            d.setState(WorksheetState.OPENED);
            assertTrue(d.action(true));
            Worksheet x = d.store();
            d.deinitialize();
            return x;
        });
        Customer shown = WorksheetJobTest.onEdt(() -> {
            WorksheetFootPanel panel = new WorksheetFootPanel();
            panel.setObjects(List.of(w), null);
            Field f = WorksheetFootPanel.class.getDeclaredField("customer");
            f.setAccessible(true);
            return (Customer) f.get(panel);
        });
        assertEquals(customer.getId(), shown.getId());
    }
}
