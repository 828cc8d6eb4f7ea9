package net.norvoto.ws.invoice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.pdfview.PDFFile;
import com.sun.pdfview.PDFPage;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseManager;
import net.norvoto.ws.image.logo.Logo;
import net.norvoto.ws.image.logo.LogoDataStructure;
import net.norvoto.ws.invoice.database.InvoiceDataStructure;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.invoice.structure.InvoiceCustomer;
import net.norvoto.ws.invoice.structure.InvoiceCustomerType;
import net.norvoto.ws.invoice.structure.InvoiceItem;
import net.norvoto.ws.invoice.structure.InvoiceRange;
import net.norvoto.ws.invoice.structure.InvoiceType;
import net.norvoto.ws.invoice.surface.nav.onlineinvoice.OnlineInvoiceState;
import net.norvoto.ws.invoice.surface.nav.onlineinvoice.OnlineInvoiceTablePanel;
import net.norvoto.ws.invoice.surface.user.AllInvoiceItemsTable;
import net.norvoto.ws.invoice.surface.user.InvoiceItemTablePanel;
import net.norvoto.ws.invoice.surface.user.InvoiceTablePanel;
import net.norvoto.ws.invoice.surface.user.OutgoingInvoiceEditorDialog;
import net.norvoto.ws.invoice.surface.user.printout.PDFSimpleInvoice;
import net.norvoto.ws.print.IPDFStreamPrinter;
import net.norvoto.ws.statistics.StatisticsTestDatabase;
import net.norvoto.ws.table.IntegratedColumn;
import net.norvoto.ws.table.TableTestDatabase;
import net.norvoto.ws.units.PaymentType;

/**
 * Confirming the outgoing invoice editor keeps what it does not carry (the payment method); the
 * archived invoice PDF, as the program's PDF viewer draws it, shows the demo's default header logo
 * (a transparent placeholder) as nothing, not as a black box.
 */
class InvoiceEditAndViewTest {

    @TempDir
    static Path dir;

    static DatabaseManager dbm;

    @BeforeAll
    static void setUp() {
        dbm = StatisticsTestDatabase.start(dir.toString(), LogoDataStructure.class, InvoiceDataStructure.class);
    }

    @AfterAll
    static void tearDown() {
        dbm.stop();
    }

    @Test
    void editorKeepsThePaymentMethod() throws Exception {
        Invoice x = InvoiceJobTest.invoice(InvoiceType.NORMAL, List.of(InvoiceJobTest.item("Munkadíj", "10000", "1", "0.27", "0")), PaymentType.CASH);
        x.referenceNumber = "E/001";
        assertTrue(Database.getInstance().getEntityHandler().store(x));
        Invoice loaded = new Invoice();
        loaded.setId(x.getId());
        Database.getInstance().getEntityHandler().load(loaded);

        // as InvoiceUserEntityHandler.edit does when the editor is confirmed: marked paid
        OutgoingInvoiceEditorDialog d = new OutgoingInvoiceEditorDialog();
        d.initialize();
        d.set(loaded);
        d.setPaid(true);
        loaded.set(d);
        assertTrue(Database.getInstance().getEntityHandler().store(loaded));

        Invoice edited = new Invoice();
        edited.setId(x.getId());
        Database.getInstance().getEntityHandler().load(edited);
        assertTrue(edited.isPaid());
        assertEquals(PaymentType.CASH, edited.getPaymentType());
        assertEquals("E/001", edited.getReferenceNumber());
    }

    @Test
    void incomingInvoiceEditIsStored() throws Exception {
        Invoice x = InvoiceJobTest.invoice(InvoiceType.INCOMMING_INVOICE, List.of(), PaymentType.CASH);
        x.referenceNumber = "B/001";
        x.buyerId = 1;
        x.modificationIndex = 1;
        assertTrue(Database.getInstance().getEntityHandler().store(x));
        Invoice loaded = new Invoice();
        loaded.setId(x.getId());
        Database.getInstance().getEntityHandler().load(loaded);

        // as InvoiceUserEntityHandler.editIncommingInvoice does with the confirmed editor
        Invoice changed = new Invoice();
        changed.set(loaded);
        changed.referenceNumber = "B/002";
        changed.roundedGrossSum = new BigDecimal("12700.0000");
        changed.paymentType = PaymentType.WIRE;
        changed.buyerId = 2;
        changed.modificationIndex = 2;
        loaded.set(changed);
        assertTrue(Database.getInstance().getEntityHandler().store(loaded));

        Invoice edited = new Invoice();
        edited.setId(x.getId());
        Database.getInstance().getEntityHandler().load(edited);
        assertEquals("B/002", edited.getReferenceNumber());
        assertEquals(new BigDecimal("12700.0000"), edited.getRoundedGrossSum());
        assertEquals(PaymentType.WIRE, edited.getPaymentType());
        assertEquals(2, edited.getBuyerId());
        assertEquals(2, edited.getModificationIndex());
    }

    @Test
    void itemListShowsTheGrossUnitPrice() throws Exception {
        Invoice x = InvoiceJobTest.invoice(InvoiceType.NORMAL, List.of(InvoiceJobTest.item("Munkadíj", "10000", "1", "0.27", "0")), PaymentType.CASH);
        x.referenceNumber = "G/001";
        assertTrue(Database.getInstance().getEntityHandler().store(x));
        TableColumn gross = new TableColumn();
        gross.setIdentifier(AllInvoiceItemsTable.COLUMNS.GROSS_PRICE);
        try (PreparedStatement p = Database.getInstance().prepareStatement("SELECT PRICE, TAX_RATE, DISCOUNT_RATE FROM INVOICE_ITEM WHERE INVOICE_ID=?")) {
            p.setInt(1, x.getId());
            try (ResultSet r = p.executeQuery()) {
                assertTrue(r.next());
                assertEquals(0, new BigDecimal("12700").compareTo((BigDecimal) new AllInvoiceItemsTable().fillColumn(gross, r)));
            }
        }
    }

    @Test
    void footerItemTableFillsEveryColumnFromTheItem() throws Exception {
        InvoiceItemTablePanel table = new InvoiceItemTablePanel();
        table.installColumns();
        InvoiceItem item = InvoiceJobTest.item("Munkadíj", "10000", "1", "0.27", "0");
        // as the invoice footer's item table does for each column the user shows
        for (IntegratedColumn c : table.getColumns()) {
            table.fillColumn(c, item);
        }
        assertEquals(false, table.fillColumn(table.getColumn(InvoiceItemTablePanel.COLUMNS.INTERMEDIATED), item));
    }

    @Test
    void viewerDrawsNoBlackBoxForTheTransparentLogo() throws Exception {
        assertNotNull(Logo.getHeaderLogo());
        Invoice x = InvoiceJobTest.invoice(InvoiceType.NORMAL, List.of(InvoiceJobTest.item("Munkadíj", "10000", "1", "0.27", "0")), PaymentType.CASH);
        InvoiceRange range = new InvoiceRange();
        range.prefix = "L/";
        range.digits = 3;
        x.setRange(range);
        x.referenceNumber = "L/001";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new IPDFStreamPrinter(new PDFSimpleInvoice(x, new InvoiceCustomer(InvoiceCustomerType.SELLER), new InvoiceCustomer(InvoiceCustomerType.BUYER)), new PageFormat(), false).print(out);

        PDFPage page = new PDFFile(ByteBuffer.wrap(out.toByteArray())).getPage(1, true);
        int w = (int) page.getWidth(), h = (int) page.getHeight();
        Image drawn = page.getImage(w, h, new Rectangle(0, 0, w, h), null, true, true);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        image.createGraphics().drawImage(drawn, 0, 0, null);
        // Text, lines and barcode bars are thin; only a filled area holds a black 12 by 12 square.
        for (int y = 0; y + 12 <= h; y += 4) {
            for (int x0 = 0; x0 + 12 <= w; x0 += 4) {
                assertFalse(black(image, x0, y, 12), "black box at " + x0 + "," + y);
            }
        }
    }

    @Test
    void onlineInvoiceBarOffersTheWarningsOfTheSelectedInvoice() throws Exception {
        Invoice x = InvoiceJobTest.invoice(InvoiceType.NORMAL, List.of(InvoiceJobTest.item("Munkadíj", "10000", "1", "0.27", "0")), PaymentType.CASH);
        x.referenceNumber = "W/001";
        x.onlineInvoice.state = OnlineInvoiceState.REPORTED;
        x.onlineInvoice.request = "<request/>";
        x.onlineInvoice.warningMessages = new String[] { "Hiányzó vevői adószám." };
        assertTrue(Database.getInstance().getEntityHandler().store(x));
        InvoiceTablePanel table = new InvoiceTablePanel();
        OnlineInvoiceTablePanel panel = new OnlineInvoiceTablePanel(table);
        SwingUtilities.invokeAndWait(panel::initialize);
        table.refill();
        TableTestDatabase.flush();
        SwingUtilities.invokeAndWait(() -> {
            for (int row = 0; row < table.getTable().getRowCount(); row++) {
                if (x.getId().equals(table.getDbIndex(row))) {
                    table.getTable().setRowSelectionInterval(row, row);
                }
            }
        });
        List<String> shown = new ArrayList<>();
        for (Component c : ((Container) panel.getComponent(0)).getComponents()) {
            if (c instanceof JButton && c.isVisible()) {
                shown.add(((JButton) c).getText());
            }
        }
        assertTrue(shown.containsAll(List.of("Figyelmeztetés", "Technikai üzenet")), shown.toString());
    }

    static boolean black(BufferedImage image, int x, int y, int size) {
        for (int j = y; j < y + size; j++) {
            for (int i = x; i < x + size; i++) {
                if ((image.getRGB(i, j) & 0xffffff) > 0x202020) return false;
            }
        }
        return true;
    }
}
