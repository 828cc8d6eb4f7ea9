package net.norvoto.ws.customer.surface.user.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;

import net.norvoto.ws.company.Company;
import net.norvoto.ws.company.CompanyDataStructure;
import net.norvoto.ws.customer.database.CustomerDataStructure;
import net.norvoto.ws.customer.structure.Address;
import net.norvoto.ws.customer.structure.AddressType;
import net.norvoto.ws.customer.structure.Addresses;
import net.norvoto.ws.customer.structure.City;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.CustomerHTMLPage;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseManager;
import net.norvoto.ws.database.file.DatabaseFiles;
import net.norvoto.ws.image.ImageSizing;
import net.norvoto.ws.image.logo.Logo;
import net.norvoto.ws.image.logo.LogoDataStructure;
import net.norvoto.ws.print.IPDFStreamPrinter;
import net.norvoto.ws.statistics.StatisticsTestDatabase;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.texttable.TextRow;

/**
 * The customer printouts as the program saves them to PDF, with the company data and the logo
 * they carry, in a program that is not activated.
 */
public class CustomerPrintoutsTest {

    @TempDir
    static Path dir;

    static DatabaseManager dbm;

    @BeforeAll
    static void setUp() {
        CustomerDataStructure.setSampleDataEnabled(false);
        dbm = StatisticsTestDatabase.start(dir.toString(), LogoDataStructure.class, CompanyDataStructure.class,
                CustomerDataStructure.class);
    }

    @AfterAll
    static void tearDown() {
        dbm.stop();
        Info.setInstance(null);
    }

    private static PageFormat a4() {
        PageFormat pf = new PageFormat();
        Paper paper = new Paper();
        paper.setSize(595, 842);
        paper.setImageableArea(40, 40, 515, 762);
        pf.setPaper(paper);
        return pf;
    }

    private static Customer customer() {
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
        return c;
    }

    /** The drawing commands of the first page: the page is one form drawn by the stream printer. */
    public static String text(byte[] pdf) throws Exception {
        PdfReader reader = new PdfReader(pdf);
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
    void notActivatedProgramGetsTheDefaultHeaderLogo() {
        // seeded at the database start, as the company rows are
        Logo logo = Logo.getHeaderLogo();
        assertNotNull(logo);
        assertEquals(1, logo.getSizing().getSizing());
    }

    @Test
    void chosenLogoIsStoredSizedAndShown() throws Exception {
        BufferedImage image = new BufferedImage(200, 50, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 200, 50);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        new DatabaseFiles().setFile(Logo.FOOTER_KEY, png.toByteArray());
        ImageSizing sizing = new ImageSizing(Logo.FOOTER_KEY);
        sizing.setSizing(1);
        sizing.setPercentHeight(8);
        sizing.store();

        Logo logo = Logo.getFooterLogo();
        assertEquals(200, logo.getWidth());
        assertEquals(50, logo.getHeight());
        assertEquals(Color.RED.getRGB(), logo.getRGB(10, 10));
        assertEquals(1, logo.getSizing().getSizing());
        assertEquals(8, logo.getSizing().getPercentHeight());
    }

    @Test
    void dataSheetIsSavedAsMarkup() throws Exception {
        String html = Files.readString(new CustomerHTMLPage().saveAsFileInDir(customer(), dir.toFile()).toPath());
        assertTrue(html.contains("<table") && !html.contains("&lt;"), html);
    }

    @Test
    void dataProtectionStatementShowsCompanyAndCustomer() throws Exception {
        Company company = new Company();
        company.load();
        company.getData().addRow(new TextRow("Telefon", "+36 62 555 0100"), true, true);
        company.store();

        PDFDataProtectionStatement page = new PDFDataProtectionStatement();
        page.setCustomer(customer());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new IPDFStreamPrinter(page, a4(), false).print(out);

        assertEquals(1, new PdfReader(out.toByteArray()).getNumberOfPages());
        String text = text(out.toByteArray());
        assertTrue(text.contains("(Kovacs Janos)") && text.contains("Szeged, 6700"), text);
        assertTrue(text.contains("(" + Company.DEFAULT_NAME + ")") && text.contains("(+36 62 555 0100)"), text);
    }
}
