package net.norvoto.ws.customer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.TableColumn;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.norvoto.ws.customer.database.CustomerDataStructure;
import net.norvoto.ws.customer.database.CustomerEntityHandler;
import net.norvoto.ws.customer.database.CustomerImporterTable;
import net.norvoto.ws.customer.logic.CustomerChecker;
import net.norvoto.ws.customer.logic.CustomerConfiguration;
import net.norvoto.ws.customer.structure.Address;
import net.norvoto.ws.customer.structure.AddressType;
import net.norvoto.ws.customer.structure.Addresses;
import net.norvoto.ws.customer.structure.City;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.AddressListEditor;
import net.norvoto.ws.customer.surface.user.AddressTable;
import net.norvoto.ws.customer.surface.user.CustomerUserEntityHandler;
import net.norvoto.ws.customer.surface.user.CustomersFootPanel;
import net.norvoto.ws.customer.surface.user.statistics.CustomersFrequencyInCities;
import net.norvoto.ws.customer.surface.user.statistics.NewCustomers;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseFieldCombo;
import net.norvoto.ws.database.DatabaseManager;
import net.norvoto.ws.database.importer.ImporterField;
import net.norvoto.ws.locale.ExtendedLocale;
import net.norvoto.ws.locale.Language;
import net.norvoto.ws.statistics.StatisticsParameters;
import net.norvoto.ws.statistics.StatisticsResolution;
import net.norvoto.ws.statistics.StatisticsTestDatabase;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.table.IntegratedTable;

/**
 * The customers module's records in a database of their own: a customer with its addresses and
 * cities is stored, edited, found again as a duplicate and deleted; an empty customer is refused;
 * the customer statistics count them.
 */
class CustomerRecordsTest {

    @TempDir
    static Path dir;

    static DatabaseManager dbm;

    @BeforeAll
    static void setUp() {
        CustomerDataStructure.setSampleDataEnabled(false);
        dbm = StatisticsTestDatabase.start(dir.toString(), CustomerDataStructure.class);
    }

    @AfterAll
    static void tearDown() {
        dbm.stop();
        Info.setInstance(null);
    }

    private static Customer newCustomer(String name, String postcode, String cityName, String street, String vat) {
        City city = new City();
        city.setPostcode(postcode);
        city.setCityName(cityName);
        city.setState("");
        Set<Address> set = new HashSet<>();
        set.add(new Address(AddressType.CENTRAL_ADDRESS, name, city, street));
        Addresses addresses = new Addresses();
        addresses.setAddresses(set);
        Customer customer = new Customer();
        customer.setAddresses(addresses);
        customer.setVatNumber(vat);
        customer.setTaxpayer(false);
        return customer;
    }

    private static Customer load(Integer id) {
        Customer c = new Customer();
        c.setId(id);
        return Database.getInstance().getEntityHandler().load(c) ? c : null;
    }

    @Test
    void customerIsStoredEditedFoundAsDuplicateAndDeleted() {
        assertTrue(dbm.isRunning());
        Customer customer = newCustomer("Kovács és Társa Kft.", "6700", "Szeged", "Tisza Lajos körút 5.", "12345678-2-06");
        customer.setNotes("Csak délelőtt hívható.");
        assertTrue(Database.getInstance().getEntityHandler().store(customer));
        assertNotNull(customer.getId());

        Customer loaded = load(customer.getId());
        assertNotNull(loaded);
        assertEquals("Kovács és Társa Kft.", loaded.getName());
        Address central = loaded.getAddresses().getCentralAddress();
        assertEquals("Szeged", central.getCity().getCityName());
        assertEquals("6700", central.getCity().getPostcode());
        assertEquals("Tisza Lajos körút 5.", central.getStreet());

        loaded.setNotes("Délután is hívható.");
        assertTrue(Database.getInstance().getEntityHandler().store(loaded));
        assertEquals("Délután is hívható.", load(customer.getId()).getNotes());

        // The editor's duplicate checks: same name in the same city (street ignored), and the
        // Hungarian tax number matched on its first part.
        Customer again = newCustomer("kovács és társa", "6700", "Szeged", "Más utca 1.", "");
        Customer similar = CustomerEntityHandler.findSimilar(again);
        assertNotNull(similar);
        assertEquals(customer.getId(), similar.getId());
        assertNull(CustomerEntityHandler.findSimilar(newCustomer("Kovács és Társa Kft.", "7600", "Pécs", "", "")));
        assertEquals(customer.getId(), CustomerEntityHandler.findSimilarVatHu("12345678").getId());

        assertTrue(new CustomerUserEntityHandler().delete(false, loaded).performed);
        assertNull(load(customer.getId()));
        assertNull(CustomerEntityHandler.findSimilar(again));
    }

    @Test
    void importFindsTheCustomerByANameWithSpacesAround() throws Exception {
        Customer customer = newCustomer("Fodor Autó Bt.", "5000", "Szolnok", "Baross utca 3.", "");
        assertTrue(Database.getInstance().getEntityHandler().store(customer));
        CustomerImporterTable importer = new CustomerImporterTable();
        ImporterField name = importer.getFieldForKey("ADDRESS." + AddressType.CENTRAL_ADDRESS.getId() + ".NAME");
        name.setId(0);
        Set<Customer> found = importer.findCustomers(Set.of(name), new Object[] {" Fodor Autó Bt. "});
        assertEquals(1, found.size());
        assertEquals(customer.getId(), found.iterator().next().getId());
    }

    @Test
    void customerWithoutDataIsRefused() {
        assertFalse(Database.getInstance().getEntityHandler().store(new Customer()));
    }

    @Test
    void twoAddressesInOneCityShareTheCityRecord() {
        // Hungarian cities are matched on postcode and name (any case); the language choice is
        // saved to the working folder, so the earlier choice and file state are put back.
        File languageFile = new File("Language.properties");
        boolean hadFile = languageFile.exists();
        ExtendedLocale before = Language.getDefaultLocale();
        Language.setLocale(Language.HU);
        try {
            Customer a = newCustomer("Első Bt.", "9000", "Győr", "Baross út 1.", "");
            Customer b = newCustomer("Második Bt.", "9000", "GYŐR", "Baross út 2.", "");
            assertTrue(Database.getInstance().getEntityHandler().store(a));
            assertTrue(Database.getInstance().getEntityHandler().store(b));
            Integer cityA = load(a.getId()).getAddresses().getCentralAddress().getCity().getId();
            Integer cityB = load(b.getId()).getAddresses().getCentralAddress().getCity().getId();
            assertNotNull(cityA);
            assertEquals(cityA, cityB);
        } finally {
            Language.setLocale(before);
            if (!hadFile) {
                languageFile.delete();
            }
        }
    }

    @Test
    void germanAddressKeepsPostcodeAndCityOnOneLine() {
        File languageFile = new File("Language.properties");
        boolean hadFile = languageFile.exists();
        ExtendedLocale before = Language.getDefaultLocale();
        Language.setLocale(Language.DE);
        try {
            Address a = newCustomer("Müller GmbH", "10115", "Berlin", "Invalidenstraße 1", "").getAddresses().getCentralAddress();
            assertEquals("Müller GmbH, Invalidenstraße 1, 10115 Berlin", a.toString(true));
            assertEquals("Müller GmbH\nInvalidenstraße 1\n10115 Berlin", a.toAddressString());
        } finally {
            Language.setLocale(before);
            if (!hadFile) {
                languageFile.delete();
            }
        }
    }

    @Test
    void statisticsCountTheNewCustomersAndTheirCities() {
        assertTrue(Database.getInstance().getEntityHandler().store(newCustomer("Kecske Kft.", "6000", "Kecskemét", "Fő tér 1.", "")));
        assertTrue(Database.getInstance().getEntityHandler().store(newCustomer("Bárány Bt.", "6000", "KECSKEMÉT", "Fő tér 2.", "")));
        long now = System.currentTimeMillis();
        StatisticsParameters week = new StatisticsParameters(now - 6L * 24 * 3600 * 1000, now + 3600 * 1000, StatisticsResolution.DAY);

        CustomersFrequencyInCities cities = new CustomersFrequencyInCities();
        cities.setParameters(week);
        cities.run();
        Object[] kecskemet = cities.getData().stream().filter(r -> "KECSKEMÉT".equals(r[1])).findFirst().orElse(null);
        assertNotNull(kecskemet);
        assertEquals(2, kecskemet[2]);

        NewCustomers newCustomers = new NewCustomers();
        newCustomers.setParameters(week);
        newCustomers.run();
        int total = newCustomers.getData().stream().mapToInt(r -> (Integer) r[2]).sum();
        assertEquals(Database.getInstance().getRecordCount("CUSTOMER", null), total);
    }

    @Test
    void taxNumberAndPostcodeRules() {
        assertTrue(CustomerChecker.checkVatNumber("12345678-2-06"));
        assertTrue(CustomerChecker.checkVatNumber(""));
        assertFalse(CustomerChecker.checkVatNumber("1234567"));
        assertFalse(CustomerChecker.checkVatNumber("ABCDEFGH"));
        assertTrue(CustomerChecker.checkEuVatNumber("HU12345678", "hu"));
        assertFalse(CustomerChecker.checkEuVatNumber("DE12345678", "HU"));
        assertFalse(CustomerChecker.checkEuVatNumber("", "HU"));
        assertTrue(CustomerChecker.checkPostcode("6700"));
        assertFalse(CustomerChecker.checkPostcode("67"));
    }

    @Test
    void cityFootTabListsEachCustomerOfTheCity() throws Exception {
        Customer a = newCustomer("Egri Bt.", "3300", "Eger", "Dobó tér 1.", "");
        assertTrue(Database.getInstance().getEntityHandler().store(a));
        City city = load(a.getId()).getAddresses().getCentralAddress().getCity();
        Customer b = newCustomer("Hatvani Kft.", "3300", "Eger", "Dobó tér 2.", "");
        b.getAddresses().getCentralAddress().setCity(city);
        assertTrue(Database.getInstance().getEntityHandler().store(b));
        CustomersFootPanel panel = new CustomersFootPanel();
        panel.setObjects(List.<Object>of(city), null);
        Field f = CustomersFootPanel.class.getDeclaredField("table");
        f.setAccessible(true);
        Set<Integer> ids = new HashSet<>();
        for (Object o : ((IntegratedTable<?>) f.get(panel)).getObjects(false)) {
            ids.add(((Customer) o).getId());
        }
        assertEquals(Set.of(a.getId(), b.getId()), ids);
    }

    @Test
    void addressTableShowsTheCityOfAnAddress() {
        Address address = newCustomer("Tatai Bt.", "2890", "Tata", "Ady Endre út 1.", "").getAddresses().getCentralAddress();
        TableColumn col = new TableColumn();
        col.setIdentifier(AddressTable.COLUMNS.CITY);
        assertEquals("Tata", new AddressTable().fillColumn(col, address));
    }

    @Test
    void languageChangeDoesNotDoubleTheAddressEditors() {
        AddressListEditor editor = new AddressListEditor();
        int before = editor.getComponentCount();
        editor.setLanguage(Language.getDefaultLocale());
        assertEquals(before, editor.getComponentCount());
    }

    @Test
    void languageChangeKeepsTheInitializedAddressEditorsFilled() {
        AddressListEditor editor = new AddressListEditor();
        editor.initialize();
        int filled = filledCombos(editor);
        editor.setLanguage(Language.getDefaultLocale());
        assertTrue(filled > 0);
        assertEquals(filled, filledCombos(editor));
    }

    @Test
    void singleAddressEditorTakesAnAddressUnderHungarian() {
        File languageFile = new File("Language.properties");
        boolean hadFile = languageFile.exists();
        ExtendedLocale before = Language.getDefaultLocale();
        Language.setLocale(Language.HU);
        CustomerConfiguration.MORE_ADDRESSES_ENABLED = false;
        try {
            AddressListEditor editor = new AddressListEditor();
            assertFalse(editor.isFilled());
            editor.setAddress(newCustomer("Pécsi Bt.", "7621", "Pécs", "Király utca 1.", "").getAddresses().getCentralAddress(), false);
            assertTrue(editor.isFilled());
        } finally {
            CustomerConfiguration.MORE_ADDRESSES_ENABLED = true;
            Language.setLocale(before);
            if (!hadFile) {
                languageFile.delete();
            }
        }
    }

    private static int filledCombos(Container c) {
        int n = c instanceof DatabaseFieldCombo && ((DatabaseFieldCombo) c).getItemCount() > 0 ? 1 : 0;
        for (Component child : c.getComponents()) {
            n += filledCombos((Container) child);
        }
        return n;
    }
}
