package net.norvoto.ws.invoice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.math.BigDecimal;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.norvoto.commons.AutoCloseableIterator;
import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.ws.database.DatabaseManager;
import net.norvoto.ws.invoice.database.InvoiceDataStructure;
import net.norvoto.ws.invoice.structure.InvoiceItem;
import net.norvoto.ws.invoice.structure.InvoiceItemType;
import net.norvoto.ws.invoice.surface.user.ItemInvoiceButton;
import net.norvoto.ws.invoice.surface.user.NewOutgoingInvoiceDialog;
import net.norvoto.ws.item.ItemBundle;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.item.structure.MasterItem;
import net.norvoto.ws.item.surface.user.ItemListEditor;
import net.norvoto.ws.statistics.StatisticsTestDatabase;
import net.norvoto.ws.units.TaxRate;

/**
 * The item module's invoice button opens the new invoice with the selected product and service:
 * each line has the item's quantity, selling price and tax rate, and sits on its own type's tab.
 */
class ItemInvoiceButtonTest {

    @TempDir
    static Path dir;

    static DatabaseManager dbm;

    @BeforeAll
    static void setUp() {
        dbm = StatisticsTestDatabase.start(dir.toString(), InvoiceDataStructure.class);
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
        ItemInvoiceButton button = new ItemInvoiceButton();
        List<MasterItem> selected = List.of(master(ItemType.PRODUCT, "Olajszűrő", "2500", "0.27"), master(ItemType.SERVICE, "Olajcsere", "8000", "0.05"));
        button.setComponent(new AutoCloseableIteratorProvider<MasterItem>() {
            @Override public AutoCloseableIterator<MasterItem> iterator(boolean s) {
                Iterator<MasterItem> i = selected.iterator();
                return new AutoCloseableIterator<MasterItem>() {
                    @Override public boolean hasNext() { return i.hasNext(); }
                    @Override public MasterItem next() { return i.next(); }
                };
            }
            @Override public MasterItem getSelectedObject() { return null; }
            @Override public boolean hasSelection() { return true; }
            @Override public Class getObjectClass() { return MasterItem.class; }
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
