package net.norvoto.ws.units;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.JFrame;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataColumnType;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.datatable.DataTableStructure;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.InfoAdapter;
import net.norvoto.ws.system.MainToolBarInterface;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.MainWindowInterface;
import net.norvoto.ws.system.ModuleInterface;

/**
 * On a fresh database: the tax rate list edited in the units settings is kept in the database
 * settings (an added rate stays, a removed one is gone); the days list popup shows each day once
 * however often it is opened; a user data table gets its columns of several types and a row
 * filled through them reads back with the same typed values.
 */
class UnitsAndDataTablesOnDatabaseTest {

    @TempDir
    static Path dir;

    @BeforeAll
    static void startDatabase() {
        Info.setInstance(new InfoAdapter() {
            @Override
            public String getPath() {
                return dir.toString();
            }
        });
        // Creating the database shows its progress over the main window.
        JFrame frame = new JFrame();
        MainWindow.setInstance(new MainWindowInterface() {
            public void showModule(ModuleInterface module) { }
            public void setVisible(boolean visible) { }
            public boolean isFullScreen() { return false; }
            public void setFullScreen(boolean flag) { }
            public void update(boolean importing) { }
            public void setActivatedTitleSuffix(String activatedTitle) { }
            public MainToolBarInterface getMainToolBar() { return null; }
            public JFrame getFrame() { return frame; }
        });
        DatabaseConfiguration.setAuthenticationEnabled(false);
        DatabaseConfiguration.setSilentMode(true);
        Database.staticStart();
        Database.getInstance().registerDataStructure(DataTableStructure.class);
        Database.getInstance().setSystemMode(true);
        Database.getInstance().startWithoutAuthentication();
        assertTrue(Database.getInstance().isRunning());
    }

    @AfterAll
    static void stopDatabase() {
        Database.getInstance().stop();
        Info.setInstance(null);
        MainWindow.setInstance(null);
    }

    @Test
    void taxRateListKeepsAddedAndDropsRemovedRates() {
        TaxRate added = TaxRate.getInstance(new BigDecimal("0.1200"));
        TaxRate kept = TaxRate.getInstance(new BigDecimal("0.2700"));
        TaxRate.setTaxRates(Arrays.asList(added, kept));

        SortedSet<TaxRate> rates = TaxRate.getTaxRates();
        assertTrue(rates.contains(added));
        assertTrue(rates.contains(kept));
        assertFalse(rates.contains(TaxRate.getInstance(new BigDecimal("0.0500"))));
    }

    @Test
    void specialRatesOfTheSameNameAreBothListed() {
        String name = "Másik tagállamban teljesített, fordítottan adózó ügylet";
        SortedSet<TaxRate> rates = new TreeSet<>(Arrays.asList(new TaxRate(BigDecimal.ZERO, 14, "EUFAD37", name, false),
                new TaxRate(BigDecimal.ZERO, 15, "EUFADE", name, false)));
        assertEquals(2, rates.size());
    }

    @Test
    void daysListPopupShownAgainListsEachDayOnce() {
        DaysListPopup popup = new DaysListPopup("test.days");
        popup.addDefaults(new int[]{8, 30});
        popup.show(null, 0, 0);
        popup.setVisible(false);
        popup.show(null, 0, 0);
        popup.setVisible(false);
        // The settings item, the separator and the two days.
        assertEquals(4, popup.getComponentCount());
    }

    @Test
    void userDataTableStoresARowOfEveryColumnType() throws Exception {
        int id;
        try (Statement s = Database.getInstance().createStatement()) {
            s.executeUpdate("CREATE TABLE TRY_DATA (TRY_DATA_ID INTEGER NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY, NAME VARCHAR(64))");
            s.executeUpdate("INSERT INTO TRY_DATA (NAME) VALUES ('első')", Statement.RETURN_GENERATED_KEYS);
            try (ResultSet keys = s.getGeneratedKeys()) {
                keys.next();
                id = keys.getInt(1);
            }
        }
        define("Megjegyzés", DataColumnType.TEXT_TYPE, 0);
        define("Darabszám", DataColumnType.INTEGER_TYPE, 1);
        define("Ár", DataColumnType.CURRENCY_TYPE, 2);
        define("Garancia vége", DataColumnType.DATE_TYPE, 3);
        define("Ellenőrizve", DataColumnType.BOOLEAN_TYPE, 4);

        DataTable row = new DataTable("TRY_DATA");
        row.setRecordId(id);
        row.load();
        assertEquals(5, row.getColumns().size());
        Timestamp end = Timestamp.valueOf("2027-01-31 00:00:00");
        row.findColumnForName("Megjegyzés").setValue("Első sor");
        row.findColumnForName("Darabszám").setValue(42L);
        row.findColumnForName("Ár").setValue(new BigDecimal("1234.5000"));
        row.findColumnForName("Garancia vége").setValue(end);
        row.findColumnForName("Ellenőrizve").setValue(1);
        row.store();

        DataTable back = new DataTable("TRY_DATA");
        back.setRecordId(id);
        back.load();
        assertEquals("Első sor", back.findColumnForName("Megjegyzés").getValue());
        assertEquals(42L, back.findColumnForName("Darabszám").getValue());
        assertEquals(0, new BigDecimal("1234.5").compareTo((BigDecimal) back.findColumnForName("Ár").getValue()));
        assertEquals(end, back.findColumnForName("Garancia vége").getValue());
        assertEquals(1, ((Number) back.findColumnForName("Ellenőrizve").getValue()).intValue());
        List<DataColumn> stored = DataColumn.loadList("TABLE_NAME = 'TRY_DATA'");
        assertEquals(5, stored.size());
    }

    @Test
    void lastColumnMovedDownStaysLast() throws Exception {
        try (Statement s = Database.getInstance().createStatement()) {
            s.executeUpdate("CREATE TABLE TRY_ORDER (TRY_ORDER_ID INTEGER NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY)");
        }
        // Like the data table editor, each new column takes the column count as its order.
        String[] names = {"Első", "Második", "Utolsó"};
        for (int i = 0; i < names.length; i++) {
            DataColumn column = new DataColumn();
            column.setColumnName(names[i]);
            column.setType(DataColumnType.TEXT_TYPE);
            column.setTable("TRY_ORDER");
            column.setOrder(i);
            Database.getInstance().getEntityHandler().store(column);
        }
        DataColumn.loadList("TABLE_NAME = 'TRY_ORDER'").get(2).moveDown();

        List<DataColumn> order = DataColumn.loadList("TABLE_NAME = 'TRY_ORDER'");
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], order.get(i).getColumnName());
        }
    }

    private static void define(String name, DataColumnType type, int order) {
        DataColumn column = new DataColumn();
        column.setColumnName(name);
        column.setType(type);
        column.setTable("TRY_DATA");
        column.setOrder(order);
        Database.getInstance().getEntityHandler().store(column);
    }
}
