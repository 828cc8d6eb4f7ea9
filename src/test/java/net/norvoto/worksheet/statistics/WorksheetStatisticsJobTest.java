package net.norvoto.worksheet.statistics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.jfree.data.category.CategoryDataset;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.norvoto.worksheet.worksheet.Worksheet;
import net.norvoto.worksheet.worksheet.WorksheetDataStructure;
import net.norvoto.worksheet.worksheet.WorksheetState;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseManager;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.datatable.DataTableStructure;
import net.norvoto.ws.item.database.ItemDataStructure;
import net.norvoto.ws.item.logic.ItemLogic;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemDirection;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.problem.database.ProblemDataStructure;
import net.norvoto.ws.statistics.StatisticsChartPanelInterface;
import net.norvoto.ws.statistics.StatisticsComponent;
import net.norvoto.ws.statistics.StatisticsController;
import net.norvoto.ws.statistics.StatisticsParameters;
import net.norvoto.ws.statistics.StatisticsResolution;
import net.norvoto.ws.statistics.StatisticsTestDatabase;
import net.norvoto.ws.units.TaxRate;

/**
 * The worksheet statistics over three worksheets of November 2026: a closed one (items completed on
 * its closing day), a cancelled one (its items cancelled) and an opened one, plus a purchase.
 */
class WorksheetStatisticsJobTest {

    @TempDir
    static Path dir;

    static DatabaseManager dbm;

    static final SimpleDateFormat F = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @BeforeAll
    static void setUp() throws Exception {
        dbm = StatisticsTestDatabase.start(dir.toString(), DataTableStructure.class, ItemDataStructure.class,
                ProblemDataStructure.class, WorksheetDataStructure.class, StatisticsDataStructure.class);
        Worksheet closed = worksheet(WorksheetState.CLOSED, "2026-11-02 09:00");
        item(closed, ItemDirection.OUTWARD, ItemType.SERVICE, "2", "5000", null, "2.5", "2026-11-05 09:00");
        item(closed, ItemDirection.OUTWARD, ItemType.PRODUCT, "1", "4000", "2500", null, "2026-11-05 09:00");
        Worksheet cancelled = worksheet(WorksheetState.INVALID, "2026-11-02 15:00");
        item(cancelled, ItemDirection.OUTWARD, ItemType.SERVICE, "1", "2000", null, "1", "2026-11-02 15:00");
        ItemLogic.cancelAll(new RecordConnection(cancelled));
        Worksheet opened = worksheet(WorksheetState.OPENED, "2026-11-03 10:00");
        item(opened, ItemDirection.OUTWARD, ItemType.PRODUCT, "1", "1000", "600", null, "2026-11-03 10:00");
        item(null, ItemDirection.INWARD, ItemType.PRODUCT, "10", null, "300", null, "2026-11-03 11:00");
        StatisticsController.start();
    }

    @AfterAll
    static void tearDown() {
        StatisticsController.stop();
        dbm.stop();
    }

    static Worksheet worksheet(WorksheetState state, String created) throws Exception {
        Worksheet w = new Worksheet();
        w.setState(state);
        w.setCreated(F.parse(created));
        assertTrue(Database.getInstance().getEntityHandler().store(w));
        try (Connection c = Database.getInstance().getConnection();
                PreparedStatement st = c.prepareStatement("UPDATE WORKSHEET SET SYSTEM_CREATION_TIME=? WHERE WORKSHEET_ID=?")) {
            st.setTimestamp(1, new Timestamp(F.parse(created).getTime()));
            st.setInt(2, w.getId());
            st.executeUpdate();
        }
        return w;
    }

    /** An item as the worksheet editor stores it: outward quantities negative, completed at the given time. */
    static void item(Worksheet w, ItemDirection direction, ItemType type, String quantity, String selling, String cost,
            String workingTime, String completed) throws Exception {
        Item item = new Item();
        item.type = type;
        item.name = type.toString();
        item.stockControl = false;
        item.direction = direction;
        item.quantity = direction == ItemDirection.OUTWARD ? new BigDecimal(quantity).negate() : new BigDecimal(quantity);
        item.sellingPrice.netPrice = selling == null ? null : new BigDecimal(selling);
        item.sellingPrice.taxRate = TaxRate.getInstance("0.27");
        item.costPrice.netPrice = cost == null ? null : new BigDecimal(cost);
        item.costPrice.taxRate = TaxRate.getInstance("0.27");
        if (workingTime != null) {
            item.workingTime = new BigDecimal(workingTime);
            item.workerId = Database.getInstance().getUserHandler().getUser().getId();
        }
        item.transactionTime = F.parse(completed);
        item.connection = w == null ? null : new RecordConnection(w);
        ItemLogic.store(item);
    }

    static List<Object[]> calculate(StatisticsComponent component, String from, String to, StatisticsResolution r) throws Exception {
        CountDownLatch ready = new CountDownLatch(1);
        component.getActionListenerSet().addActionListener(e -> {
            if ("ready".equals(e.getActionCommand())) {
                ready.countDown();
            }
        });
        component.setParameters(new StatisticsParameters(F.parse(from).getTime(), F.parse(to).getTime() - 1, r));
        assertTrue(ready.await(30, TimeUnit.SECONDS));
        return component.getData();
    }

    static double value(Object[] row, int i) {
        return ((Number) row[i]).doubleValue();
    }

    @Test
    void newWorksheetsADayLeaveTheCancelledOutAndAreCharted() throws Exception {
        NewWorksheets component = new NewWorksheets();
        List<Object[]> data = calculate(component, "2026-11-02 00:00", "2026-11-05 00:00", StatisticsResolution.DAY);

        assertTrue(component.isReady());
        assertEquals(List.of(1, 1, 0), List.of(data.get(0)[2], data.get(1)[2], data.get(2)[2]));
        CategoryDataset dataset = ((StatisticsChartPanelInterface) component.createChartPanel()).getChart().getCategoryPlot().getDataset();
        assertEquals(3, dataset.getColumnCount());
        assertEquals(1.0, dataset.getValue(0, 1).doubleValue());
    }

    @Test
    void incomeOutcomeAndProfitGoByTheItemsCompletionDay() throws Exception {
        // Days 11-02 (only the cancelled service), 11-03 (a sale and a purchase), 11-05 (the closed sheet).
        List<Object[]> income = calculate(new FullIncome(), "2026-11-02 00:00", "2026-11-06 00:00", StatisticsResolution.DAY);
        List<Object[]> outcome = calculate(new FullOutcome(), "2026-11-02 00:00", "2026-11-06 00:00", StatisticsResolution.DAY);
        List<Object[]> profit = calculate(new FullProfit(), "2026-11-02 00:00", "2026-11-06 00:00", StatisticsResolution.DAY);

        assertEquals(List.of(0.0, 1000.0, 0.0, 14000.0), List.of(value(income.get(0), 2), value(income.get(1), 2), value(income.get(2), 2), value(income.get(3), 2)));
        assertEquals(17780.0, value(income.get(3), 4), 0.001);
        assertEquals(3000.0, value(outcome.get(1), 2), 0.001);
        assertEquals(3810.0, value(outcome.get(1), 4), 0.001);
        assertEquals(List.of(-2000.0, 14000.0), List.of(value(profit.get(1), 2), value(profit.get(3), 2)));
    }

    @Test
    void workingTimeOfCalendarMonthsIsCompleted() throws Exception {
        // October and November are 61 days, longer than two average months.
        WorkingTime component = new WorkingTime();
        List<Object[]> data = calculate(component, "2026-10-01 00:00", "2026-12-01 00:00", StatisticsResolution.MONTH);

        assertEquals(2, data.size());
        assertEquals(0.0, value(data.get(0), 2));
        assertEquals(2.5, value(data.get(1), 2), 0.001);
        assertTrue(component.isReady());
    }
}
