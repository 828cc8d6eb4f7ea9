package net.norvoto.problemreport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.norvoto.ws.customer.structure.Address;
import net.norvoto.ws.customer.structure.AddressType;
import net.norvoto.ws.customer.structure.Addresses;
import net.norvoto.ws.customer.structure.City;
import net.norvoto.problemreport.problemreport.ProblemReport;
import net.norvoto.problemreport.problemreport.ProblemReportAccess;
import net.norvoto.problemreport.problemreport.ProblemReportClientModule;
import net.norvoto.problemreport.problemreport.ProblemReportDeadlineTableFilter;
import net.norvoto.problemreport.problemreport.ProblemReportDataStructure;
import net.norvoto.problemreport.problemreport.ProblemReportEditorDialog;
import net.norvoto.problemreport.problemreport.ProblemReportHTMLPage;
import net.norvoto.problemreport.problemreport.ProblemReportPrivilege;
import net.norvoto.problemreport.problemreport.ProblemReportServerModule;
import net.norvoto.problemreport.problemreport.ProblemReportState;
import net.norvoto.problemreport.problemreport.ProblemReportTable;
import net.norvoto.problemreport.problemreport.ProblemReportUser;
import net.norvoto.problemreport.problemreport.ProblemReportsFootPanel;
import net.norvoto.problemreport.integration.ProblemReportItemsFootPanel;
import net.norvoto.problemreport.thing.Thing;
import net.norvoto.problemreport.thing.ThingChooser;
import net.norvoto.problemreport.thing.ThingUserEntityHandler;
import net.norvoto.commons.AutoCloseableIterator;
import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.ws.item.surface.user.ItemUserSettings;
import net.norvoto.problemreport.thing.ThingDataStructure;
import net.norvoto.problemreport.thing.pro.ProThing;
import net.norvoto.problemreport.thing.pro.ProThingDataStructure;
import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.customer.database.CustomerDataStructure;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseManager;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.datatable.DataTableStructure;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.item.database.ItemDataStructure;
import net.norvoto.ws.item.logic.ItemLogic;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemDirection;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.problem.database.ProblemDataStructure;
import net.norvoto.ws.problem.structure.Problem;
import net.norvoto.ws.problem.structure.ProblemState;
import net.norvoto.ws.problem.structure.ProblemType;
import net.norvoto.ws.statistics.StatisticsTestDatabase;
import net.norvoto.ws.system.Info;
import net.norvoto.worksheet.worksheet.WorksheetDataStructure;

/**
 * The ProblemReport's jobs on the tables a WorkSheet server holds: a report on a thing with its
 * problems and items is stored, edited, listed by state and shown as its HTML page; a reporter
 * (problem report user) ties the logged-in user to a customer; the thing module's foot panel
 * lists the reports of the selected thing only; the WorkSheet's server module turns nothing on
 * while "problemReport" is not activated.
 */
class ProblemReportJobsTest {

    @TempDir
    static Path dir;

    static DatabaseManager dbm;

    @BeforeAll
    static void setUp() {
        // what the WorkSheet server registers, then what the ProblemReport's modules register
        dbm = StatisticsTestDatabase.start(dir.toString(), ProblemReportPrivilege.PRIVILEGES, DataTableStructure.class,
                CustomerDataStructure.class, ItemDataStructure.class, ProblemDataStructure.class,
                WorksheetDataStructure.class, ThingDataStructure.class, ProblemReportDataStructure.class,
                ProThingDataStructure.class);
    }

    @AfterAll
    static void tearDown() {
        dbm.stop();
        Info.setInstance(null);
    }

    private static Customer customer(String name) {
        City city = new City();
        city.setPostcode("1111");
        city.setCityName("Budapest");
        city.setState("");
        Set<Address> set = new HashSet<>();
        set.add(new Address(AddressType.CENTRAL_ADDRESS, name, city, "Fő utca 1."));
        Addresses addresses = new Addresses();
        addresses.setAddresses(set);
        Customer c = new Customer();
        c.setAddresses(addresses);
        assertTrue(Database.getInstance().getEntityHandler().store(c));
        return c;
    }

    private static Thing thing(Customer owner, String name) {
        Thing t = new Thing();
        t.setCustomerId(owner.getId());
        t.setDenomination(name);
        assertTrue(Database.getInstance().getEntityHandler().store(t));
        return t;
    }

    private static ProblemReport report(Thing t, ProblemReportState state) {
        ProblemReport r = new ProblemReport();
        r.setCustomerId(t.getCustomerId());
        r.setThingId(t.getId());
        r.setState(state);
        r.setNotes("Hétfőre kell.");
        assertTrue(Database.getInstance().getEntityHandler().store(r));
        assertNotNull(r.getId());
        return r;
    }

    /** The ids a table shows once its refill (whose rows reach the model on the event thread) is done. */
    private static List<Integer> listed(ProblemReportTable table, Runnable refill) throws Exception {
        SwingUtilities.invokeAndWait(refill);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < 50 && ids.size() < table.getRecordCount(); i++) {
            Thread.sleep(100);
            ids.clear();
            SwingUtilities.invokeAndWait(() -> {
                for (ProblemReport r : table.getObjects()) {
                    ids.add(r.getId());
                }
            });
        }
        return ids;
    }

    @Test
    void reportWithThingProblemsAndItemsIsStoredEditedListedAndShown() throws Exception {
        Customer owner = customer("Kovács Kft.");
        Thing thing = thing(owner, "Nyomtató HP-42");
        ProblemReport report = report(thing, ProblemReportState.REPORTED);

        RecordConnection onReport = new RecordConnection(report);
        Problem problem = new Problem();
        problem.setDenomination("Papírelakadás");
        problem.setType(ProblemType.NOT_SOLVED);
        problem.setState(ProblemState.NORMAL);
        problem.setConnection(onReport);
        assertTrue(Database.getInstance().getEntityHandler().store(problem));
        Item item = new Item();
        item.type = ItemType.SERVICE;
        item.name = "Görgőcsere";
        item.unit = "db";
        item.quantity = BigDecimal.ONE;
        item.direction = ItemDirection.OUTWARD;
        item.connection = onReport;
        ItemLogic.store(item);

        ProblemReport loaded = new ProblemReport();
        loaded.load(report.getId());
        assertEquals(thing.getId(), loaded.getThingId());
        assertSame(ProblemReportState.REPORTED, loaded.getState());
        assertEquals("Hétfőre kell.", loaded.getNotes());
        assertEquals(owner.getId(), loaded.getCustomer().getId());
        String related = loaded.getRelatedObjects().toString();
        assertTrue(related.contains("Nyomtató HP-42") && related.contains("Kovács Kft.") && related.contains("Papírelakadás") && related.contains("Görgőcsere"), related);

        // edited: moved on to opened
        loaded.setState(ProblemReportState.OPENED);
        assertTrue(Database.getInstance().getEntityHandler().store(loaded));
        ProblemReport edited = new ProblemReport();
        edited.load(report.getId());
        assertSame(ProblemReportState.OPENED, edited.getState());

        // listed, filtered by state as the state tabs do
        ProblemReport other = report(thing(owner, "Szkenner S-7"), ProblemReportState.REPORTED);
        ProblemReportTable table = new ProblemReportTable();
        SwingUtilities.invokeAndWait(() -> {
            table.setDatabaseSource(true);
            table.initialize();
        });
        List<Integer> all = listed(table, table::refill);
        assertTrue(all.containsAll(Arrays.asList(report.getId(), other.getId())), all.toString());
        table.setFilter("T.STATE=" + ProblemReportState.OPENED.getId());
        assertEquals(List.of(report.getId()), listed(table, table::refill));

        // its HTML page names the thing, the problem and the item
        String html = new ProblemReportHTMLPage().getSource(edited);
        assertTrue(html.contains("Nyomtató HP-42") && html.contains("Papírelakadás") && html.contains("Görgőcsere"), html);
        assertFalse(html.contains("&amp;bull;"), "the problems' bullet is shown as a bullet, not as entity text");
    }

    @Test
    void cloneOfAReportKeepsItsItems() throws Exception {
        ProblemReport report = report(thing(customer("Lakatos Kft."), "Nyomtató HP-43"), ProblemReportState.REPORTED);
        Item item = new Item();
        item.type = ItemType.SERVICE;
        item.name = "Festékcsere";
        item.unit = "db";
        item.quantity = BigDecimal.ONE;
        item.direction = ItemDirection.OUTWARD;
        item.connection = new RecordConnection(report);
        ItemLogic.store(item);

        // the user presses OK in the copy's editor
        Timer user = new Timer(200, e -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof SuperDialog && ((SuperDialog) w).getDialog() instanceof ProblemReportEditorDialog) {
                    ((Timer) e.getSource()).stop();
                    ((SuperDialog) w).setOkPressed(true);
                    w.setVisible(false);
                }
            }
        });
        user.start();
        ProblemReport[] copy = new ProblemReport[1];
        SwingUtilities.invokeAndWait(() -> copy[0] = report.createClone());
        user.stop();

        assertNotNull(copy[0].getId());
        List<Item> items = ItemLogic.loadList(new RecordConnection(copy[0]));
        assertEquals(1, items.size());
        assertEquals("Festékcsere", items.get(0).name);
        // the other cases count the opened reports, and the copy is one
        assertTrue(Database.getInstance().getEntityHandler().delete(copy[0]));
    }

    @Test
    void reporterTiesTheLoggedInUserToItsCustomer() {
        Customer customer = customer("Szabó Bt.");
        ProblemReportUser empty = new ProblemReportUser();
        empty.setUserId(Database.getInstance().getUserHandler().getUser().getId());
        assertFalse(Database.getInstance().getEntityHandler().store(empty), "a reporter without a customer is refused");

        ProblemReportAccess.reset();
        assertNull(ProblemReportAccess.getProblemReportUser().getId());

        ProblemReportUser reporter = new ProblemReportUser();
        reporter.setUserId(Database.getInstance().getUserHandler().getUser().getId());
        reporter.setCustomerId(customer.getId());
        assertTrue(Database.getInstance().getEntityHandler().store(reporter));
        ProblemReportAccess.reset();
        assertEquals(reporter.getId(), ProblemReportAccess.getProblemReportUser().getId());
        assertEquals(customer.getId(), ProblemReportAccess.getCustomer().getId());

        reporter.setCustomerId(customer("Új Ügyfél Kft.").getId());
        assertTrue(Database.getInstance().getEntityHandler().store(reporter));
        ProblemReportUser reloaded = new ProblemReportUser();
        reloaded.load(Database.getInstance().getUserHandler().getUser());
        assertEquals(reporter.getCustomerId(), reloaded.getCustomerId());
    }

    @Test
    void thingFootPanelListsTheReportsOfTheSelectedThingOnly() throws Exception {
        Customer owner = customer("Nagy Zrt.");
        Thing first = thing(owner, "Laptop L-1");
        Thing second = thing(owner, "Laptop L-2");
        ProblemReport onFirst = report(first, ProblemReportState.PENDING);
        report(second, ProblemReportState.PENDING);

        ProblemReportsFootPanel panel = new ProblemReportsFootPanel(Thing.class);
        List<Object> selection = new ArrayList<>(Arrays.asList(first));
        SwingUtilities.invokeAndWait(() -> {
            panel.initialize();
            panel.setObjects(selection, null);
        });
        assertTrue(panel.showTab(selection, null));
        ProblemReportTable table = (ProblemReportTable) panel.getComponent(0);
        List<Integer> ids = listed(table, () -> panel.fillTab(selection, null));
        assertEquals(List.of(onFirst.getId()), ids);

        // the thing module's panel does not take a report as its selection
        List<Object> reportSelected = new ArrayList<>(Arrays.asList(onFirst));
        panel.setObjects(reportSelected, null);
        assertFalse(panel.showTab(reportSelected, null));
    }

    @Test
    void serverModuleStaysOffWhileProblemReportIsNotActivated() throws Exception {
        Configuration.getInstance().update();
        assertFalse(Configuration.getInstance().isActivated(ProblemReportServerModule.KEY));
        ProblemReportServerModule[] module = new ProblemReportServerModule[1];
        SwingUtilities.invokeAndWait(() -> module[0] = new ProblemReportServerModule());
        module[0].start();
        module[0].doAfterStart();
        assertFalse(ProblemReportAccess.settings().get("problemreport.enabled", false));
    }

    @Test
    void reportItemsShowInTheClientsItemFootPanelWithoutAnItemModule() throws Exception {
        Thing thing = thing(customer("Kiss Kft."), "Fax F-3");
        ProblemReport report = report(thing, ProblemReportState.OPENED);
        Item item = new Item();
        item.type = ItemType.SERVICE;
        item.name = "Tisztítás";
        item.unit = "db";
        item.quantity = BigDecimal.ONE;
        item.direction = ItemDirection.OUTWARD;
        item.connection = new RecordConnection(report);
        ItemLogic.store(item);

        // the panel the client shows: the combined one, or the services one with separate list tabs
        ProblemReportItemsFootPanel panel = new ProblemReportItemsFootPanel(ItemUserSettings.isSeparateListTabs() ? ItemType.SERVICE : null);
        List<Object> selection = new ArrayList<>(Arrays.asList(report));
        SwingUtilities.invokeAndWait(() -> {
            panel.initialize();
            panel.setObjects(selection, null);
            panel.fillTab(selection, null);
        });
        assertTrue(panel.isEnabled() && panel.showTab(selection, null));
        for (int i = 0; i < 50 && panel.getTable().getRecordCount() == 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(1, panel.getTable().getRecordCount());
    }

    @Test
    void thingModuleAddsAndOffersItsThingsThroughTheUserEntityHandler() {
        Thing thing = thing(customer("Tóth Bt."), "Router R-5");
        assertTrue(Database.getInstance().getUserEntityHandler().findHandler(Thing.class) instanceof ThingUserEntityHandler);
        AutoCloseableIteratorProvider<Thing> selected = new AutoCloseableIteratorProvider<Thing>() {
            @Override public AutoCloseableIterator<Thing> iterator(boolean s) { return null; }
            @Override public Thing getSelectedObject() { return thing; }
            @Override public boolean hasSelection() { return true; }
            @Override public Class getObjectClass() { return Thing.class; }
        };
        List<String> titles = new ArrayList<>();
        for (JComponent c : new ThingUserEntityHandler().getPopupItems(selected, null, 16)) {
            titles.add(((JMenuItem) c).getText());
        }
        assertEquals(List.of("Új tárgy", "Szerkesztés", "Törlés", "Nyomtatás", "Másolás vágólapra"), titles);
    }

    /** The popup titles the user entity handler gives the table's selected object. */
    private static List<String> popupTitles(Object selectedObject) {
        AutoCloseableIteratorProvider<Object> selected = new AutoCloseableIteratorProvider<Object>() {
            @Override public AutoCloseableIterator<Object> iterator(boolean s) { return null; }
            @Override public Object getSelectedObject() { return selectedObject; }
            @Override public boolean hasSelection() { return true; }
            @Override public Class getObjectClass() { return selectedObject.getClass(); }
        };
        List<String> titles = new ArrayList<>();
        for (Object c : Database.getInstance().getUserEntityHandler().findHandler(selected.getObjectClass()).getPopupItems(selected, null, 16)) {
            titles.add(((JMenuItem) c).getText());
        }
        return titles;
    }

    @Test
    void reportAndPendingThingTablesOfferTheirPopupsThroughTheUserEntityHandler() {
        ProblemReport report = report(thing(customer("Varga Kft."), "Monitor M-9"), ProblemReportState.REPORTED);
        assertEquals(List.of("Új hibajelentés", "Szerkesztés", "Érvénytelenítés", "Törlés", "Nyomtatás", "Megnyitás új ablakban", "Másolás vágólapra"), popupTitles(report));
        ProThing pending = new ProThing();
        pending.setDenomination("Egér E-1");
        assertEquals(List.of("Új tárgy", "Szerkesztés", "Törlés"), popupTitles(pending));
    }

    private static void collect(Container c, List<Component> out) {
        for (Component child : c.getComponents()) {
            out.add(child);
            if (child instanceof Container) collect((Container) child, out);
        }
    }

    @Test
    void thingChooserOffersTheStoredThings() throws Exception {
        Thing thing = thing(customer("Fehér Kft."), "Kávéfőző K-4");
        ThingChooser chooser = new ThingChooser();
        SwingUtilities.invokeAndWait(chooser::initialize);
        List<Component> components = new ArrayList<>();
        collect(chooser, components);
        JComboBox<?> combo = (JComboBox<?>) components.stream().filter(c -> c instanceof JComboBox).findFirst().orElseThrow();
        List<Object> ids = new ArrayList<>();
        for (int i = 0; i < combo.getItemCount(); i++) {
            ids.add(((Object[]) combo.getItemAt(i))[0]);
        }
        assertTrue(ids.contains(thing.getId()), ids.toString());
    }

    @Test
    void reporterGrantedWhileTheClientRunsSeesItsCustomersReportsAfterRecheck() throws Exception {
        Database.getInstance().getQueryExecutor().executeUpdate("DELETE FROM PROBLEM_REPORT_USER");
        ProblemReportAccess.reset();
        ProblemReportClientModule[] module = new ProblemReportClientModule[1];
        SwingUtilities.invokeAndWait(() -> {
            module[0] = new ProblemReportClientModule();
            module[0].initialize();
        });
        Customer customer = customer("Fekete Kft.");
        ProblemReportUser reporter = new ProblemReportUser();
        reporter.setUserId(Database.getInstance().getUserHandler().getUser().getId());
        reporter.setCustomerId(customer.getId());
        assertTrue(Database.getInstance().getEntityHandler().store(reporter));

        List<Component> components = new ArrayList<>();
        collect(module[0], components);
        AbstractButton recheck = (AbstractButton) components.stream()
                .filter(c -> c instanceof AbstractButton && "Szereztem jogosultságot".equals(((AbstractButton) c).getText()))
                .findFirst().orElseThrow();
        SwingUtilities.invokeAndWait(recheck::doClick);

        components.clear();
        collect(module[0], components);
        List<String> filters = new ArrayList<>();
        components.stream().filter(c -> c instanceof ProblemReportTable).forEach(c -> filters.add(((ProblemReportTable) c).getExtraFilter()));
        assertFalse(filters.isEmpty());
        filters.forEach(f -> assertTrue(f.endsWith("G.CUSTOMER_ID=" + customer.getId()), f));
    }

    @Test
    void notDeadlineFilterOnACustomersReportsShowsNoReportOfAnotherCustomer() throws Exception {
        ProblemReport own = report(thing(customer("Kiss Bt."), "Monitor M-1"), ProblemReportState.PENDING);
        report(thing(customer("Tóth Kft."), "Monitor M-2"), ProblemReportState.CLOSED);
        // The customer's reports, with "Nem határidős" chosen from the deadline column's popup.
        ProblemReportTable table = new ProblemReportTable();
        SwingUtilities.invokeAndWait(() -> {
            table.setDatabaseSource(true);
            table.initialize();
            table.setFilter("T.CUSTOMER_ID=" + own.getCustomerId());
            net.norvoto.ws.table.IntegratedColumn c = table.getColumn(ProblemReportTable.COLUMNS.DEADLINE_SIGN);
            ProblemReportDeadlineTableFilter f = new ProblemReportDeadlineTableFilter();
            f.initialize(table, c, table.getTable().getTableHeader(), null);
            c.setFilter(f);
            ((JMenuItem) f.getFilterComponent(100, 100).getComponent(0)).doClick();
        });
        assertEquals(List.of(own.getId()), listed(table, table::refill));
    }
}
