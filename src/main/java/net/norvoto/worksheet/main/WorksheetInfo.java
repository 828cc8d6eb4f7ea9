package net.norvoto.worksheet.main;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.Properties;

import javax.swing.ImageIcon;

import net.norvoto.commons.Tools;
import net.norvoto.worksheet.icons.Icons;
import net.norvoto.worksheet.worksheet.Worksheet;
import net.norvoto.ws.system.InfoAdapter;
import net.norvoto.ws.system.Io;

/**
 * Application info for the WorkSheet program: name, contact and URL data, and version data read
 * from version.properties next to this class.
 */
public class WorksheetInfo extends InfoAdapter
{

    public WorksheetInfo()
    {
        Properties p = new Properties();
        // The properties are read as UTF-8. If the read fails, the user is told and the process
        // exits with status 0.
        try (InputStreamReader in = new InputStreamReader(WorksheetInfo.class.getResourceAsStream("version.properties"), "UTF8"))
        {
            p.load(in);
        }
        catch (IOException | NullPointerException ex)
        {
            ex.printStackTrace();
            Io.showErrorMessage("Alkalmazás indítása", "Hiba az alkalmazás indítása során.");
            System.exit(0);
        }

        // The settings folder in the user's home directory is created at startup, so later writes
        // have a place to go.
        new File(getSettingsPath()).mkdirs();

        setDebug(false);
        setDescription("Munkalap-nyilvántartó szoftver szervizek részére");
        setContactEmail("info@worksheet.example");
        setContactName("Example Ltd.");
        setContactPhone("+36(30)0000000");
        setHomePage("http://worksheet.example");
        setName("MunkaLap");
        setStandardName("WorkSheet");
        setExecutableName("WorkSheet.jar");
        setVersion(new BigDecimal(p.getProperty("app.version.decimal")));
        setPublicVersion(p.getProperty("app.version.public"));
        setSerialNumber(p.getProperty("app.number"));
        setOrderPage("http://worksheet.example");
        setOnlineDocumentationPage("http://worksheet.example");
        setOfflineDocumentationFolder("manual/index.html");
    }

    @Override
    public ImageIcon getIcon(int size)
    {
        return Worksheet.getIcon(size);
    }

    @Override
    public ImageIcon getMainMenuIcon(int size, boolean mouseOver)
    {
        return Icons.get(mouseOver ? "m-bright" : "m", "png", size);
    }

    @Override
    public ImageIcon getLogo()
    {
        return Tools.loadIcon("/net/norvoto/worksheet/icons/logo.png");
    }

    @Override
    public final String getSettingsPath()
    {
        // The path ends with a slash, so callers can append a file name straight onto it.
        return System.getProperty("user.home") + "/WorkSheet-3/";
    }
}
