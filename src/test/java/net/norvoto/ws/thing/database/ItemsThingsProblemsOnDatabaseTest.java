package net.norvoto.ws.thing.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Timestamp;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;

import net.norvoto.ws.customer.database.CustomerDataStructure;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseManager;
import net.norvoto.ws.database.importer.HandlingMode;
import net.norvoto.ws.database.importer.ImporterField;
import net.norvoto.ws.database.importer.ObjectArrayReader;
import net.norvoto.ws.database.importer.StringArrayReader;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.datatable.DataTableStructure;
import net.norvoto.ws.item.database.ItemDataStructure;
import net.norvoto.ws.item.database.ItemEntityHandler;
import net.norvoto.ws.item.database.ItemImporterTable;
import net.norvoto.ws.item.exception.EmptyNameException;
import net.norvoto.ws.item.logic.ItemLogic;
import net.norvoto.ws.item.logic.ItemMapper;
import net.norvoto.ws.item.logic.MasterItemLogic;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemCategory;
import net.norvoto.ws.item.structure.ItemDirection;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.item.structure.MasterItem;
import net.norvoto.ws.print.IPDFStreamPrinter;
import net.norvoto.ws.problem.database.ProblemDataStructure;
import net.norvoto.ws.problem.logic.ProblemLogic;
import net.norvoto.ws.problem.structure.Problem;
import net.norvoto.ws.problem.structure.ProblemState;
import net.norvoto.ws.problem.structure.ProblemType;
import net.norvoto.ws.statistics.StatisticsTestDatabase;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.thing.printout.PDFAckOfReceiptHandoverSettings;
import net.norvoto.ws.thing.printout.PDFAckOfReceiptTakeoverSettings;
import net.norvoto.ws.thing.printout.PDFNoticeSettings;
import net.norvoto.ws.thing.printout.PDFWarranty;
import net.norvoto.ws.thing.statistics.NewThings;
import net.norvoto.ws.thing.structure.Thing;
import net.norvoto.ws.units.TaxRate;

/**
 * Items, things and problems in a database of their own: stock follows the movements of a
 * product, also when an item leaves stock control or an import subtracts, a manual change leaves
 * the data record of its master alone, completing its owner dates the items, and an item without a name is refused; renaming a category moves only its own
 * subtree; a thing is stored, read back and printed on its
 * warranty, more things come from a file and the new things statistics counts them; the extra page of
 * the thing printouts stays off when their settings are first saved; a problem on a thing gets its list problem and is
 * cancelled with the problems of the thing.
 */
class ItemsThingsProblemsOnDatabaseTest {

    @TempDir
    static Path dir;

    static DatabaseManager dbm;

    @BeforeAll
    static void setUp() {
        dbm = StatisticsTestDatabase.start(dir.toString(), DataTableStructure.class, CustomerDataStructure.class,
                ItemDataStructure.class, ThingDataStructure.class, ProblemDataStructure.class);
    }

    @AfterAll
    static void tearDown() {
        dbm.stop();
        Info.setInstance(null);
    }

    @Test
    void stockFollowsMovementsAndItemWithoutNameIsRefused() throws Exception {
        TaxRate vat = TaxRate.getInstance(new BigDecimal("0.27"));
        MasterItem product = new MasterItem();
        product.type = ItemType.PRODUCT;
        product.name = "Olajszűrő";
        product.unit = "db";
        product.stockControl = true;
        product.costPrice.netPrice = new BigDecimal("1500");
        product.costPrice.taxRate = vat;
        product.sellingPrice.netPrice = new BigDecimal("2400");
        product.sellingPrice.taxRate = vat;
        MasterItemLogic.store(product);

        ItemLogic.store(ItemMapper.createManualChangeFromMaster(product, BigDecimal.ONE, new BigDecimal("10"), ItemDirection.INWARD));
        ItemLogic.store(ItemMapper.createManualChangeFromMaster(product, BigDecimal.ONE, new BigDecimal("-3"), ItemDirection.OUTWARD));
        MasterItem loaded = new MasterItem();
        loaded.id = product.id;
        assertTrue(Database.getInstance().getEntityHandler().load(loaded));
        assertEquals(0, new BigDecimal("7").compareTo(loaded.quantity));
        assertEquals("db", loaded.unit);
        assertEquals(0, new BigDecimal("2400").compareTo(loaded.sellingPrice.netPrice));

        // completing or invoicing the owner dates its items
        java.util.Date completed = new java.util.Date(1700000000000L);
        ItemEntityHandler.updateCompletionDate(completed, "MASTER_ITEM_ID=" + product.id);
        for (Item item : Database.getInstance().getEntityHandler().loadList(Item.class, "MASTER_ITEM_ID=" + product.id)) {
            assertEquals(completed.getTime(), item.transactionTime.getTime());
        }

        Item unnamed = ItemMapper.createManualChangeFromMaster(product, BigDecimal.ONE, BigDecimal.ONE, ItemDirection.INWARD);
        unnamed.name = "";
        assertThrows(EmptyNameException.class, () -> ItemLogic.store(unnamed));
    }

    private static BigDecimal stockOf(MasterItem product) {
        MasterItem loaded = new MasterItem();
        loaded.id = product.id;
        Database.getInstance().getEntityHandler().load(loaded);
        return loaded.quantity;
    }

    private static MasterItem productWithStock(String name, String quantity) throws Exception {
        MasterItem product = new MasterItem();
        product.type = ItemType.PRODUCT;
        product.name = name;
        product.stockControl = true;
        product.sellingPrice.taxRate = TaxRate.getInstance(new BigDecimal("0.27"));
        product.costPrice.taxRate = product.sellingPrice.taxRate;
        MasterItemLogic.store(product);
        ItemLogic.store(ItemMapper.createManualChangeFromMaster(product, BigDecimal.ZERO, new BigDecimal(quantity), ItemDirection.INWARD));
        return product;
    }

    @Test
    void itemLeavingStockControlGivesBackWhatItTookNotItsNewQuantity() throws Exception {
        MasterItem product = productWithStock("Légszűrő", "10");
        Item out = ItemMapper.createManualChangeFromMaster(product, BigDecimal.ONE, new BigDecimal("-3"), ItemDirection.OUTWARD);
        ItemLogic.store(out);
        assertEquals(0, new BigDecimal("7").compareTo(stockOf(product)));

        Item edited = new Item();
        edited.id = out.id;
        Database.getInstance().getEntityHandler().load(edited);
        edited.stockControl = false;
        edited.quantity = new BigDecimal("-5");
        ItemLogic.update(edited);
        assertEquals(0, BigDecimal.TEN.compareTo(stockOf(product)), stockOf(product).toString());
    }

    @Test
    void manualChangeLeavesTheDataRecordOfItsMasterAlone() throws Exception {
        MasterItem loaded = new MasterItem();
        loaded.id = productWithStock("Üzemanyagszűrő", "10").id;
        Database.getInstance().getEntityHandler().load(loaded);
        ItemLogic.store(ItemMapper.createManualChangeFromMaster(loaded, BigDecimal.TEN, BigDecimal.ONE, ItemDirection.MANUAL));
        assertEquals(loaded.id, loaded.data.getRecordId());
    }

    @Test
    void importInSubtractModeTakesTheImportedQuantityOffTheStock() throws Exception {
        MasterItem product = productWithStock("Pollenszűrő", "10");
        ItemImporterTable table = new ItemImporterTable();
        ImporterField quantity = table.getFieldForKey("QUANTITY");
        quantity.setId(0);
        quantity.setHandlingMode(HandlingMode.SUBSTRACT);
        MasterItem loaded = new MasterItem();
        loaded.id = product.id;
        Database.getInstance().getEntityHandler().load(loaded);
        table.inputItem(loaded, new Object[] {new BigDecimal("3")});
        assertEquals(0, new BigDecimal("7").compareTo(stockOf(product)), stockOf(product).toString());
    }

    @Test
    void renamingACategoryLeavesTheSubtreeOfASiblingWithALongerName() {
        ItemCategory b = new ItemCategory();
        b.setCategoryName("Fék");
        ItemCategory longer = new ItemCategory();
        longer.setCategoryName("Fékbetét");
        ItemCategory child = new ItemCategory();
        child.setCategoryName("Első");
        child.setPathString("/Fékbetét");
        assertTrue(Database.getInstance().getEntityHandler().store(b));
        assertTrue(Database.getInstance().getEntityHandler().store(longer));
        assertTrue(Database.getInstance().getEntityHandler().store(child));

        b.setCategoryName("Fékek");
        assertTrue(Database.getInstance().getEntityHandler().store(b));
        ItemCategory loaded = new ItemCategory();
        loaded.setId(child.getId());
        Database.getInstance().getEntityHandler().load(loaded);
        assertEquals("/Fékbetét", loaded.getPathString());
    }

    @Test
    void thingIsStoredPrintedOnWarrantyAndImportedFromFile() throws Exception {
        Thing thing = new Thing();
        thing.setDenomination("ABC-123");
        thing.setNotes("Téli gumik a csomagtartóban.");
        assertTrue(Database.getInstance().getEntityHandler().store(thing));
        Thing loaded = new Thing();
        loaded.setId(thing.getId());
        assertTrue(Database.getInstance().getEntityHandler().load(loaded));
        assertEquals("ABC-123", loaded.getDenomination());
        assertEquals("Téli gumik a csomagtartóban.", loaded.getNotes());

        PDFWarranty warranty = new PDFWarranty();
        warranty.setObject(loaded);
        // the base page gets the thing too, for its header barcode and the print actions
        assertSame(loaded, warranty.getObject());
        PageFormat pf = new PageFormat();
        Paper paper = new Paper();
        paper.setSize(595, 842);
        paper.setImageableArea(30, 30, 535, 782);
        pf.setPaper(paper);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new IPDFStreamPrinter(warranty, pf, false).print(out);
        PdfReader reader = new PdfReader(out.toByteArray());
        assertEquals(1, reader.getNumberOfPages());
        // the page is one form drawn by the stream printer
        PdfDictionary forms = reader.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
        StringBuilder text = new StringBuilder();
        for (Object key : forms.getKeys()) {
            text.append(new String(PdfReader.getStreamBytes((PRStream) PdfReader.getPdfObject(forms.get((PdfName) key))), "ISO-8859-1"));
        }
        assertTrue(text.indexOf("ABC-123") >= 0, text.toString());

        File csv = dir.resolve("things.csv").toFile();
        Files.writeString(csv.toPath(), "Azonosító;Megjegyzés\nXYZ-987;Importált\n");
        ThingImporterTable table = new ThingImporterTable();
        ImporterField[] fields = {table.getFieldForKey("NAME"), table.getFieldForKey("NOTES")};
        fields[0].setId(0);
        fields[1].setId(1);
        try (StringArrayReader strings = new StringArrayReader(csv, "UTF-8", ';', '"', true);
             ObjectArrayReader rows = new ObjectArrayReader(strings, List.of(fields))) {
            table.doImport(rows.readObjectArray());
        }
        List<Thing> imported = Database.getInstance().getEntityHandler().loadList(Thing.class, "NAME='XYZ-987'");
        assertEquals(1, imported.size());
        assertEquals("Importált", imported.get(0).getNotes());

        // the new things statistics counts the things made in its period
        long now = System.currentTimeMillis();
        Object[] lastDay = new NewThings().createData(new Timestamp(now - 86400000L), new Timestamp(now + 3600000L));
        assertEquals(Database.getInstance().getEntityHandler().loadList(Thing.class).size(), lastDay[2]);
        assertEquals(0, new NewThings().createData(new Timestamp(now - 3 * 86400000L), new Timestamp(now - 2 * 86400000L))[2]);
    }

    @Test
    void extraPageStaysOffWhenPrintoutSettingsAreFirstSaved() {
        Initializer[] dialogs = {new PDFNoticeSettings(), new PDFAckOfReceiptHandoverSettings(), new PDFAckOfReceiptTakeoverSettings()};
        String[] keys = {"thing.printout.notice", "thing.printout.ackOfReceiptHandover", "thing.printout.ackOfReceiptTakover"};
        for (int i = 0; i < dialogs.length; i++) {
            dialogs[i].initialize();
            dialogs[i].deinitialize();
            assertFalse(Database.getInstance().getSettings().get(keys[i] + ".extraPageBlock", true), keys[i]);
        }
    }

    @Test
    void problemOnThingGetsListProblemAndIsCancelledWithIt() {
        Thing thing = new Thing();
        thing.setDenomination("DEF-456");
        Database.getInstance().getEntityHandler().store(thing);
        RecordConnection onThing = new RecordConnection(thing);

        Problem problem = new Problem();
        problem.setDenomination("Nem indul");
        problem.setType(ProblemType.NOT_SOLVED);
        problem.setState(ProblemState.NORMAL);
        problem.setConnection(onThing);
        ProblemLogic.createListProblem(problem);
        assertNotNull(problem.getListProblemId());
        assertTrue(Database.getInstance().getEntityHandler().store(problem));
        Problem list = new Problem();
        list.setId(problem.getListProblemId());
        Database.getInstance().getEntityHandler().load(list);
        assertSame(ProblemType.LIST, list.getType());
        assertEquals("Nem indul", list.getDenomination());

        assertEquals(1, ProblemLogic.loadList(onThing, ProblemState.NORMAL, null).size());
        ProblemLogic.setStateForAllConnected(onThing, ProblemState.CANCELLED);
        assertTrue(ProblemLogic.loadList(onThing, ProblemState.NORMAL, null).isEmpty());
        List<Problem> cancelled = ProblemLogic.loadList(onThing, ProblemState.CANCELLED, null);
        assertEquals(1, cancelled.size());
        assertEquals(problem.getId(), cancelled.get(0).getId());
    }
}
