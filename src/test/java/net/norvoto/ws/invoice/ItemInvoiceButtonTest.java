package net.norvoto.ws.invoice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.math.BigDecimal;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.norvoto.ws.customer.database.CustomerDataStructure;
import net.norvoto.ws.database.DatabaseManager;
import net.norvoto.ws.datatable.DataTableStructure;
import net.norvoto.ws.invoice.database.InvoiceDataStructure;
import net.norvoto.ws.invoice.structure.InvoiceItem;
import net.norvoto.ws.invoice.structure.InvoiceItemType;
import net.norvoto.ws.invoice.surface.user.ItemInvoiceButton;
import net.norvoto.ws.invoice.surface.user.NewOutgoingInvoiceDialog;
import net.norvoto.ws.item.ItemBundle;
import net.norvoto.ws.item.database.ItemDataStructure;
import net.norvoto.ws.item.logic.MasterItemLogic;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.item.structure.MasterItem;
import net.norvoto.ws.item.surface.user.ItemListEditor;
import net.norvoto.ws.item.surface.user.MasterItemTablePanel;
import net.norvoto.ws.statistics.StatisticsTestDatabase;
import net.norvoto.ws.units.TaxRate;

/**
 * The item module's invoice button opens the new invoice with the selected product and service of
 * the module's stock table, and with nothing selected it is off: each line has the item's
 * quantity, selling price and tax rate, and sits on its own type's tab.
 */
class ItemInvoiceButtonTest {

    @TempDir
    static Path dir;

    static DatabaseManager dbm;

    @BeforeAll
    static void setUp() {
        dbm = StatisticsTestDatabase.start(dir.toString(), DataTableStructure.class, CustomerDataStructure.class, ItemDataStructure.class, InvoiceDataStructure.class);
    }

    @AfterAll
    static void tearDown() {
        dbm.stop();
    }

    static MasterItem master(ItemType type, String name, String price, String rate) {
        MasterItem m = new MasterItem();
        m.type = type;
        m.name = name;
        m.unit = "db";
        m.quantity = BigDecimal.TEN;
        m.sellingPrice.netPrice = new BigDecimal(price);
        m.sellingPrice.taxRate = TaxRate.getInstance(new BigDecimal(rate));
        m.sellingPrice.discountRate = BigDecimal.ZERO;
        return m;
    }

    static void collect(Component c, List<Component> found) {
        if (c instanceof NewOutgoingInvoiceDialog || c instanceof ItemListEditor) {
            found.add(c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                collect(child, found);
            }
        }
    }

    @Test
    void selectedProductAndServiceBecomeInvoiceLines() throws Exception {
        List<MasterItem> masters = List.of(master(ItemType.PRODUCT, "Olajszűrő", "2500", "0.27"), master(ItemType.SERVICE, "Olajcsere", "8000", "0.05"), master(ItemType.PRODUCT, "Fékbetét", "9000", "0.27"));
        for (MasterItem m : masters) {
            MasterItemLogic.store(m);
        }
        // The item module's stock table, handed to the button as the module does on each selection.
        MasterItemTablePanel table = new MasterItemTablePanel(null);
        ItemInvoiceButton button = new ItemInvoiceButton();
        SwingUtilities.invokeAndWait(() -> {
            table.initialize();
            table.refill();
        });
        for (int i = 0; i < 50 && table.getRecordCount() < 3; i++) {
            Thread.sleep(100);
        }
        SwingUtilities.invokeAndWait(() -> button.setComponent(table));
        // With nothing selected there is nothing to invoice.
        assertFalse(button.isEnabled());
        SwingUtilities.invokeAndWait(() -> {
            table.getTable().getSelectionModel().clearSelection();
            for (int row = 0; row < table.getTable().getRowCount(); row++) {
                if (!"Fékbetét".equals(table.getObject(row).name)) {
                    table.getTable().getSelectionModel().addSelectionInterval(row, row);
                }
            }
            button.setComponent(table);
        });
        List<InvoiceItem> lines = new ArrayList<>();
        Map<String, String> tabOf = new HashMap<>();
        // The user looks at the new invoice's lines and tabs, then closes it unsaved.
        Timer user = new Timer(300, e -> {
            for (Window w : Window.getWindows()) {
                List<Component> found = new ArrayList<>();
                collect(w, found);
                if (!w.isShowing() || found.isEmpty() || !(found.get(0) instanceof NewOutgoingInvoiceDialog)) {
                    continue;
                }
                lines.addAll(((NewOutgoingInvoiceDialog) found.get(0)).getItems());
                for (Component c : found) {
                    if (c instanceof ItemListEditor) {
                        JTabbedPane tabs = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, c);
                        for (Item i : ((ItemListEditor) c).getList()) {
                            tabOf.put(i.name, tabs.getTitleAt(tabs.indexOfComponent(c)));
                        }
                    }
                }
                ((Timer) e.getSource()).stop();
                w.dispose();
            }
        });
        user.start();
        SwingUtilities.invokeAndWait(() -> button.action(null));
        user.stop();

        assertEquals(2, lines.size());
        for (InvoiceItem i : lines) {
            boolean product = "Olajszűrő".equals(i.getDenomination());
            assertEquals(0, BigDecimal.ONE.compareTo(i.getQuantity()));
            assertEquals(0, new BigDecimal(product ? "2500" : "8000").compareTo(i.getNetPrice()));
            assertEquals(0, new BigDecimal(product ? "0.27" : "0.05").compareTo(i.getTaxRate().getTaxRateValue()));
            assertEquals(product ? InvoiceItemType.PRODUCT_TYPE : InvoiceItemType.SERVICE_TYPE, i.getType());
        }
        // Each line sits on its own type's tab.
        assertTrue(tabOf.get("Olajszűrő").startsWith(ItemBundle.getString("PRODUCTS")));
        assertTrue(tabOf.get("Olajcsere").startsWith(ItemBundle.getString("SERVICES")));
    }
}
