package net.norvoto.ws.statistics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.jfree.data.category.CategoryDataset;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.norvoto.ws.customer.database.CustomerDataStructure;
import net.norvoto.ws.customer.structure.Address;
import net.norvoto.ws.customer.structure.AddressType;
import net.norvoto.ws.customer.structure.Addresses;
import net.norvoto.ws.customer.structure.City;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.statistics.CustomersFrequencyInCities;
import net.norvoto.ws.customer.surface.user.statistics.NewCustomers;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseManager;

/**
 * The customers' statistics over a period of made-up customers: new customers a day (a timeline,
 * drawn as a line chart) and customers per city (a bar chart).
 */
class StatisticsJobTest {

    @TempDir
    static Path dir;

    static DatabaseManager dbm;

    static final SimpleDateFormat F = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @BeforeAll
    static void setUp() throws Exception {
        CustomerDataStructure.setSampleDataEnabled(false);
        dbm = StatisticsTestDatabase.start(dir.toString(), CustomerDataStructure.class);
        // Day 1: two customers in Szeged, day 3: one in Pécs; one outside the period.
        customer("Alfa Kft.", "Szeged", "2026-05-01 09:00");
        customer("Béta Bt.", "Szeged", "2026-05-01 17:30");
        customer("Gamma Zrt.", "Pécs", "2026-05-03 11:00");
        customer("Delta Kft.", "Pécs", "2026-06-20 11:00");
        StatisticsController.start();
    }

    @AfterAll
    static void tearDown() {
        StatisticsController.stop();
        dbm.stop();
    }

    static void customer(String name, String cityName, String created) throws Exception {
        City city = new City();
        city.setPostcode("1000");
        city.setCityName(cityName);
        city.setState("");
        Set<Address> set = new HashSet<>();
        set.add(new Address(AddressType.CENTRAL_ADDRESS, name, city, "Fő utca 1."));
        Addresses addresses = new Addresses();
        addresses.setAddresses(set);
        Customer customer = new Customer();
        customer.setAddresses(addresses);
        customer.setTaxpayer(false);
        assertTrue(Database.getInstance().getEntityHandler().store(customer));
        try (Connection c = Database.getInstance().getConnection();
                PreparedStatement st = c.prepareStatement("UPDATE CUSTOMER SET SYSTEM_CREATION_TIME=? WHERE CUSTOMER_ID=?")) {
            st.setTimestamp(1, new Timestamp(F.parse(created).getTime()));
            st.setInt(2, customer.getId());
            st.executeUpdate();
        }
    }

    static void calculate(StatisticsComponent component, StatisticsParameters p) throws Exception {
        CountDownLatch ready = new CountDownLatch(1);
        component.getActionListenerSet().addActionListener(e -> {
            if ("ready".equals(e.getActionCommand())) {
                ready.countDown();
            }
        });
        component.setParameters(p);
        assertTrue(ready.await(30, TimeUnit.SECONDS));
    }

    @Test
    void newCustomersADayAreCountedAndCharted() throws Exception {
        StatisticsParameters p = new StatisticsParameters(F.parse("2026-05-01 00:00").getTime(),
                F.parse("2026-05-04 00:00").getTime() - 1, StatisticsResolution.DAY);
        NewCustomers component = new NewCustomers();
        calculate(component, p);

        assertTrue(component.isReady());
        List<Object[]> data = component.getData();
        assertEquals(3, data.size());
        assertEquals(2, data.get(0)[2]);
        assertEquals(0, data.get(1)[2]);
        assertEquals(1, data.get(2)[2]);

        StatisticsChartPanelInterface chart = (StatisticsChartPanelInterface) component.createChartPanel();
        CategoryDataset dataset = chart.getChart().getCategoryPlot().getDataset();
        assertEquals(3, dataset.getColumnCount());
        assertEquals(2.0, dataset.getValue(0, 0).doubleValue());
        assertEquals(1.0, dataset.getValue(0, 2).doubleValue());
    }

    @Test
    void weeksOfAYearAreChartedApartWhenItsLastWeekIsTheNextYearsFirst() throws Exception {
        // 2024-12-30 starts the 53rd interval and falls into the first week of 2025.
        StatisticsParameters p = new StatisticsParameters(F.parse("2024-01-01 00:00").getTime(),
                F.parse("2025-01-01 00:00").getTime() - 1, StatisticsResolution.WEEK);
        NewCustomers component = new NewCustomers();
        calculate(component, p);

        CategoryDataset dataset = ((StatisticsChartPanelInterface) component.createChartPanel()).getChart().getCategoryPlot().getDataset();
        assertEquals(53, component.getData().size());
        assertEquals(53, dataset.getColumnCount());
    }

    @Test
    void customersPerCityOfThePeriod() throws Exception {
        StatisticsParameters p = new StatisticsParameters(F.parse("2026-05-01 00:00").getTime(),
                F.parse("2026-05-31 23:59").getTime(), StatisticsResolution.WEEK);
        CustomersFrequencyInCities component = new CustomersFrequencyInCities();
        calculate(component, p);

        StatisticsChartPanelInterface chart = (StatisticsChartPanelInterface) component.createChartPanel();
        CategoryDataset dataset = chart.getChart().getCategoryPlot().getDataset();
        // Rows are rank, city, count: Szeged first with two customers, Pécs with one.
        assertEquals(List.of("SZEGED", "PÉCS"), List.of(component.getData().get(0)[1], component.getData().get(1)[1]));
        assertEquals(2, dataset.getColumnCount());
        assertEquals(2.0, dataset.getValue(0, 0).doubleValue());
        assertEquals(1.0, dataset.getValue(0, 1).doubleValue());
    }

    @Test
    void starOfEachComponentIsKeptWhenTheListIsBuiltAgain() {
        StatisticsListPanel list = new StatisticsListPanel();
        NewCustomers starred = new NewCustomers();
        list.addStatsComponent(starred);
        list.addStatsComponent(new CustomersFrequencyInCities());
        starred.setStar(true);
        list.removeAllStatsComponents();

        NewCustomers again = new NewCustomers();
        CustomersFrequencyInCities other = new CustomersFrequencyInCities();
        list.addStatsComponent(again);
        list.addStatsComponent(other);
        assertTrue(again.isStar());
        assertFalse(other.isStar());
    }
}
