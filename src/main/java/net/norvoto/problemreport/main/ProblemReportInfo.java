/*
 * Supplies this application's identity data to the shared InfoAdapter. The constructor reads
 * version.properties from the classpath next to this class, creates the per-user settings folder,
 * and sets fixed name, contact, page and documentation values plus version fields taken from the
 * properties. The icon getters delegate to ProblemReport and Icons. The contact and page getters
 * pass super's value through getData, which returns its first argument.
 */
package net.norvoto.problemreport.main;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.Properties;

import javax.swing.ImageIcon;

import net.norvoto.commons.Tools;
import net.norvoto.problemreport.problemreport.ProblemReport;
import net.norvoto.ws.system.InfoAdapter;
import net.norvoto.ws.system.Io;

public class ProblemReportInfo extends InfoAdapter {
    private final String demoContactEmail = "";
    private final String demoContactPhone = "";
    private final String demoHomePage = "";
    private final String demoShopPage = "";
    private final String demoOrderPage = "";
    private final String demoDocumentationPage = "";

    public ProblemReportInfo() {
        Properties p = new Properties();
        // The properties are read as UTF-8. Any IOException shows an error message and ends the
        // process with exit status 0.
        try (InputStreamReader in = new InputStreamReader(ProblemReportInfo.class.getResourceAsStream("version.properties"), "UTF8")) {
            p.load(in);
        } catch (IOException ex) {
            ex.printStackTrace();
            Io.showErrorMessage("Alkalmazás idítása", "Hiba az alkalmazás indítása során.");
            System.exit(0);
        }

        File f = new File(getSettingsPath());
        // mkdirs also creates any missing parent folders. Its boolean result is ignored, so a
        // folder that already exists is fine.
        f.mkdirs();

        setDebug(false);
        setDescription("Hibajelentés-nyilvántartó szoftver");
        setContactEmail("info@problemreport.example");
        setContactName("Example Ltd.");
        setContactPhone("+36(30)0000000");
        setHomePage("http://problemreport.example");
        setName("HibaJelentő");
        setStandardName("WorkSheet");
        setExecutableName("ProblemReport.jar");
        // new BigDecimal throws if app.version.decimal is missing, because getProperty then
        // returns null.
        setVersion(new BigDecimal(p.getProperty("app.version.decimal")));
        setPublicVersion(p.getProperty("app.version.public"));
        setSerialNumber(p.getProperty("app.number"));
        setOrderPage("http://problemreport.example");
        setOnlineDocumentationPage("http://problemreport.example");
        // Relative path; MainPopupMenu.documentation resolves it against the working directory.
        setOfflineDocumentationFolder("manual/index.html");
    }

    public ImageIcon getIcon(int size) {
        return ProblemReport.getIcon(size);
    }

    public ImageIcon getMainMenuIcon(int size, boolean mouseOver) {
        // The "m-bright" variant is used while the mouse is over the menu button, and "m"
        // otherwise.
        if (mouseOver) {
            return Icons.get("m-bright", size);
        } else {
            return Icons.get("m", size);
        }
    }
    
    public ImageIcon getLogo() {
        return Tools.loadIcon("/net/norvoto/problemreport/icons/logo.png");
    }

    private String getData(String normal, String demo) {
        // Always returns the normal value; the demo argument is not read.
        return normal;
    }

    @Override
    public String getContactEmail() {
        return getData(super.getContactEmail(), demoContactEmail);
    }

    @Override
    public String getContactPhone() {
        return getData(super.getContactPhone(), demoContactPhone);
    }

    @Override
    public String getHomePage() {
        return getData(super.getHomePage(), demoHomePage);
    }

    @Override
    public String getOnlineDocumentationPage() {
        return getData(super.getOnlineDocumentationPage(), demoDocumentationPage);
    }

    @Override
    public String getOrderPage() {
        return getData(super.getOrderPage(), demoOrderPage);
    }

    /**
     * Final, so a subclass cannot change the path the constructor uses. The path is user.home plus
     * a subfolder and ends with a slash, so callers can append file names directly.
     */
    public final String getSettingsPath() {
        return System.getProperty("user.home") + "/ProblemReport-3/";
    }
}
