package net.norvoto.ws.item.surface.user;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.norvoto.ws.database.DatabaseManager;
import net.norvoto.ws.item.database.ItemDataStructure;
import net.norvoto.ws.item.logic.MasterItemLogic;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemDirection;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.item.structure.MasterItem;
import net.norvoto.ws.statistics.StatisticsTestDatabase;
import net.norvoto.ws.units.TaxRate;

/**
 * The "Kedv." column of an item list (the worksheet's and the invoice's items): a 10 % discount,
 * kept as the rate -0.1, shows as "10 %", and the profit of the list is its gross selling sum less
 * its gross cost. An inward service line edited in its editor keeps its
 * cost price as its price, and the history footer of a new item lists nothing.
 */
class ItemDiscountColumnTest {

    @TempDir
    Path dir;

    @Test
    void tenPercentDiscountShowsAsTenPercent() throws Exception {
        DatabaseManager dbm = StatisticsTestDatabase.start(dir.toString(), ItemDataStructure.class);
        String[] text = new String[1];
        SwingUtilities.invokeAndWait(() -> {
            ItemListEditor editor = new ItemListEditor();
            editor.initialize();
            Item item = new Item();
            item.name = "Munkadíj";
            item.price.netPrice = new BigDecimal("1000");
            item.price.discountRate = new BigDecimal("-0.1");
            editor.addItem(item);
            JTable t = editor.getTable().getTable();
            int col = t.convertColumnIndexToView(editor.getTable().getColumn(ItemTablePanel.COLUMNS.DISCOUNT).getModelIndex());
            text[0] = ((JLabel) t.prepareRenderer(t.getCellRenderer(0, col), 0, col)).getText();
        });
        dbm.stop();
        assertEquals("10 %", text[0]);
    }

    @Test
    void profitOfTheListIsSellingLessCostGross() throws Exception {
        DatabaseManager dbm = StatisticsTestDatabase.start(dir.toString(), ItemDataStructure.class);
        BigDecimal[] profit = new BigDecimal[1];
        SwingUtilities.invokeAndWait(() -> {
            ItemListEditor editor = new ItemListEditor();
            editor.initialize();
            // an outward item of 2 is kept as the stock change -2
            Item item = new Item();
            item.name = "Olajszűrő";
            item.direction = ItemDirection.OUTWARD;
            item.quantity = new BigDecimal("-2");
            item.price.netPrice = new BigDecimal("1000");
            item.price.taxRate = TaxRate.getInstance(new BigDecimal("0.27"));
            item.price.discountRate = new BigDecimal("-0.1");
            item.costPrice.netPrice = new BigDecimal("600");
            item.costPrice.taxRate = item.price.taxRate;
            editor.addItem(item);
            profit[0] = editor.getProfitSum();
        });
        dbm.stop();
        // 2 * (1000 * 1.27 * 0.9 - 600 * 1.27)
        assertEquals(0, new BigDecimal("762").compareTo(profit[0]), profit[0].toString());
    }

    @Test
    void editedInwardServiceLineKeepsItsCostPriceAsPrice() throws Exception {
        DatabaseManager dbm = StatisticsTestDatabase.start(dir.toString(), ItemDataStructure.class);
        Item in = new Item();
        in.type = ItemType.SERVICE;
        in.direction = ItemDirection.INWARD;
        in.name = "Bérmunka";
        in.quantity = new BigDecimal("2");
        in.costPrice.netPrice = new BigDecimal("5000");
        SimpleServiceEditorDialog editor = new SimpleServiceEditorDialog(false);
        editor.initialize();
        editor.setItem(in, ItemType.SERVICE, false, false);
        Item edited = editor.getItem();
        dbm.stop();
        assertEquals(new BigDecimal("5000"), edited.price.netPrice);
    }

    @Test
    void newItemShowsNoHistoryOfTheItemShownBefore() throws Exception {
        DatabaseManager dbm = StatisticsTestDatabase.start(dir.toString(), ItemDataStructure.class);
        MasterItem filter = new MasterItem();
        filter.type = ItemType.PRODUCT;
        filter.name = "Olajszűrő";
        filter.quantity = new BigDecimal("3");
        // stored with its opening stock, which is its first history row
        MasterItemLogic.store(filter);
        ItemsFootPanel panel = new ItemsFootPanel(null, false, false);
        panel.setEnabledWithNoModule(true);
        int[] counts = new int[2];
        SwingUtilities.invokeAndWait(() -> {
            panel.initialize();
            panel.setObjects(List.of(filter), null);
            counts[0] = panel.getTable().getRecordCount();
            panel.setObjects(List.of(new MasterItem()), null);
            panel.fillTab(null, null);
            counts[1] = panel.getTable().getRecordCount();
        });
        dbm.stop();
        assertEquals(1, counts[0]);
        assertEquals(0, counts[1]);
    }

    @Test
    void stockItemShownFromMemoryShowsItsStockControl() throws Exception {
        DatabaseManager dbm = StatisticsTestDatabase.start(dir.toString(), ItemDataStructure.class);
        Object[] cell = new Object[1];
        SwingUtilities.invokeAndWait(() -> {
            MasterItemTablePanel table = new MasterItemTablePanel(null);
            table.initialize();
            MasterItem m = new MasterItem();
            m.name = "Olajszűrő";
            table.addObject(m);
            cell[0] = table.getTable().getModel().getValueAt(0, table.getColumn(MasterItemTablePanel.COLUMNS.STOCK_CONTROL).getModelIndex());
        });
        dbm.stop();
        assertEquals(Boolean.TRUE, cell[0]);
    }
}
