package net.norvoto.worksheet.printout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.file.Path;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;

import net.norvoto.worksheet.worksheet.Worksheet;
import net.norvoto.worksheet.worksheet.WorksheetDataStructure;
import net.norvoto.worksheet.worksheet.WorksheetState;
import net.norvoto.worksheet.worksheet.printout.PDFExchangeCertificateSettings;
import net.norvoto.worksheet.worksheet.printout.PDFInformation;
import net.norvoto.worksheet.worksheet.printout.PDFOrderConfirmation;
import net.norvoto.worksheet.worksheet.printout.WorksheetPrintoutSet;
import net.norvoto.ws.company.CompanyDataStructure;
import net.norvoto.ws.customer.database.CustomerDataStructure;
import net.norvoto.ws.customer.structure.Address;
import net.norvoto.ws.customer.structure.AddressType;
import net.norvoto.ws.customer.structure.Addresses;
import net.norvoto.ws.customer.structure.City;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.print.GeneralAbstractPDFPage;
import net.norvoto.ws.customer.surface.user.print.objection.ObjectionPDFPrintout;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseManager;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.datatable.DataTableStructure;
import net.norvoto.ws.image.logo.LogoDataStructure;
import net.norvoto.ws.item.database.ItemDataStructure;
import net.norvoto.ws.item.logic.ItemLogic;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemDirection;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.print.PDFStreamPrinter;
import net.norvoto.ws.print.PrintoutBlock;
import net.norvoto.ws.print.PrintoutSettingsDialog;
import net.norvoto.ws.problem.database.ProblemDataStructure;
import net.norvoto.ws.problem.structure.Problem;
import net.norvoto.ws.problem.structure.ProblemState;
import net.norvoto.ws.problem.structure.ProblemType;
import net.norvoto.ws.statistics.StatisticsTestDatabase;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.thing.database.ThingDataStructure;
import net.norvoto.ws.thing.structure.Thing;
import net.norvoto.ws.units.TaxRate;

/**
 * Every worksheet printout of the worksheet module's print menu, saved to PDF the way the program
 * saves it, on a closed worksheet with a customer, a thing, problems and items of several tax
 * rates; and each one's settings dialog built as the printout settings list opens it.
 */
class WorksheetPrintoutsTest {

    @TempDir
    static Path dir;

    static DatabaseManager dbm;

    @BeforeAll
    static void setUp() {
        CustomerDataStructure.setSampleDataEnabled(false);
        dbm = StatisticsTestDatabase.start(dir.toString(), DataTableStructure.class, LogoDataStructure.class,
                CompanyDataStructure.class, CustomerDataStructure.class, ItemDataStructure.class,
                ProblemDataStructure.class, ThingDataStructure.class, WorksheetDataStructure.class);
    }

    @AfterAll
    static void tearDown() {
        dbm.stop();
        Info.setInstance(null);
    }

    private static void item(Worksheet w, ItemType type, String name, String quantity, String net, String tax) throws Exception {
        Item item = new Item();
        item.type = type;
        item.name = name;
        item.unit = "db";
        item.quantity = new BigDecimal(quantity).negate();
        item.direction = ItemDirection.OUTWARD;
        item.price.netPrice = new BigDecimal(net);
        item.price.taxRate = TaxRate.getInstance(tax);
        item.sellingPrice.netPrice = item.price.netPrice;
        item.sellingPrice.taxRate = item.price.taxRate;
        item.connection = new RecordConnection(w);
        ItemLogic.store(item);
    }

    private static Worksheet worksheet() throws Exception {
        City city = new City();
        city.setPostcode("6700");
        city.setCityName("Szeged");
        Set<Address> set = new HashSet<>();
        set.add(new Address(AddressType.CENTRAL_ADDRESS, "Kovacs Janos", city, "Tisza Lajos korut 5."));
        Addresses addresses = new Addresses();
        addresses.setAddresses(set);
        Customer c = new Customer();
        c.setAddresses(addresses);
        c.setVatNumber("");
        assertTrue(Database.getInstance().getEntityHandler().store(c));
        Thing t = new Thing();
        t.setCustomerId(c.getId());
        t.setDenomination("Mosogep AWE-6516");
        assertTrue(Database.getInstance().getEntityHandler().store(t));

        long now = System.currentTimeMillis();
        Worksheet w = new Worksheet();
        w.setState(WorksheetState.CLOSED);
        w.setCustomerId(c.getId());
        w.setThingId(t.getId());
        w.setCreated(new Timestamp(now - 5L * 86400000L));
        w.setDeadline(new Timestamp(now + 3L * 86400000L));
        w.setCompletionTime(new Timestamp(now - 86400000L));
        w.setClosingTime(new Timestamp(now));
        w.setNotes("Hetfore kesz legyen.");
        assertTrue(Database.getInstance().getEntityHandler().store(w));
        Problem p = new Problem();
        p.setDenomination("Nem centrifugal");
        p.setType(ProblemType.SOLVED);
        p.setState(ProblemState.NORMAL);
        p.setConnection(new RecordConnection(w));
        assertTrue(Database.getInstance().getEntityHandler().store(p));
        item(w, ItemType.SERVICE, "Javitasi munkadij", "2", "8000", "0.27");
        item(w, ItemType.PRODUCT, "Szakkonyv", "1", "4000", "0.05");
        item(w, ItemType.PRODUCT, "Tomites", "3", "300", "0.18");
        Worksheet loaded = new Worksheet();
        loaded.load(w.getId());
        return loaded;
    }

    private static PageFormat a4() {
        PageFormat pf = new PageFormat();
        Paper paper = new Paper();
        paper.setSize(595, 842);
        paper.setImageableArea(40, 40, 515, 762);
        pf.setPaper(paper);
        return pf;
    }

    /** The drawing commands of the first page: the page is one form drawn by the stream printer. */
    private static String text(PdfReader reader) throws Exception {
        PdfDictionary xobjects = reader.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
        StringBuilder sb = new StringBuilder();
        for (Object key : xobjects.getKeys()) {
            Object form = PdfReader.getPdfObject(xobjects.get((PdfName) key));
            if (form instanceof PRStream) {
                sb.append(new String(PdfReader.getStreamBytes((PRStream) form), "ISO-8859-1"));
            }
        }
        return sb.toString();
    }

    @Test
    void everyWorksheetPrintoutIsSavedWithTheWorksheetsData() throws Exception {
        Worksheet worksheet = worksheet();
        List<GeneralAbstractPDFPage> pages = new ArrayList<>(new WorksheetPrintoutSet());
        pages.add(new PDFOrderConfirmation());
        for (GeneralAbstractPDFPage page : pages) {
            // the objection printout is filled in its editor dialog before it is printed
            if (page instanceof ObjectionPDFPrintout) {
                continue;
            }
            PrintoutSettingsDialog settings = page.getSettingsDialogClass().getDeclaredConstructor().newInstance();
            if (settings instanceof Initializer) {
                ((Initializer) settings).initialize();
            }
            page.setObject(worksheet);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            PDFStreamPrinter.createStreamPrinter(page, a4()).print(out);
            PdfReader reader = new PdfReader(out.toByteArray());
            assertTrue(reader.getNumberOfPages() >= 1, page.getName());
            String text = text(reader);
            if (!(page instanceof PDFInformation)) {
                assertTrue(text.contains("(Kovacs Janos)"), page.getName() + ": " + text);
            }
        }
    }

    @Test
    void notesBlockSwitchedOffLeavesTheWorksheetNotesOut() throws Exception {
        Worksheet worksheet = worksheet();
        for (GeneralAbstractPDFPage page : new WorksheetPrintoutSet()) {
            if (page instanceof ObjectionPDFPrintout) {
                continue;
            }
            Database.getInstance().getSettings().set(page.getKey() + ".notesBlock", false);
            page.setObject(worksheet);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            PDFStreamPrinter.createStreamPrinter(page, a4()).print(out);
            assertFalse(text(new PdfReader(out.toByteArray())).contains("Hetfore"), page.getName());
        }
    }

    /** The grid cells of the blocks on the settings dialog's page preview. */
    private static void blockCells(Container container, List<String> cells) {
        for (Component c : container.getComponents()) {
            if (c instanceof PrintoutBlock) {
                GridBagConstraints gbc = ((GridBagLayout) container.getLayout()).getConstraints(c);
                cells.add(gbc.gridx + "," + gbc.gridy);
            } else if (c instanceof Container) {
                blockCells((Container) c, cells);
            }
        }
    }

    @Test
    void exchangeCertificateSettingsShowEveryBlockInItsOwnPlace() {
        List<String> cells = new ArrayList<>();
        blockCells(new PDFExchangeCertificateSettings(), cells);
        assertEquals(cells.size(), new HashSet<>(cells).size(), cells.toString());
    }
}
