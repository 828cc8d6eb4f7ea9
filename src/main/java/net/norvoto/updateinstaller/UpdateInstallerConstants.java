/*
 * Holds the update installer's fixed texts, paths and icons, plus version values that are read
 * once when the class is initialized. The static block loads version.properties from the class's
 * own package as UTF-8, parses app.version.decimal into a BigDecimal and keeps app.version.public
 * and app.number as strings. It then loads seven images from the same package. Reading VERSION or
 * any icon field runs these loads; the string literals are compile-time constants and do not.
 */
package net.norvoto.updateinstaller;

import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.Properties;

import javax.swing.ImageIcon;

public class UpdateInstallerConstants
{
    /**
     * Kept as a BigDecimal so that a value such as 3.10 stays an exact decimal. A missing or
     * malformed property makes class initialization fail.
     */
    public static final BigDecimal VERSION;
    public static final String PUBLIC_VERSION;
    public static final String SERIAL_NUMBER;

    public static final String TITLE = "MunkaLap 3 frissítéstelepítő";
    public static final String SW_NAME = "MunkaLap 3";
    public static final String SW_EXECUTABLE = "WorkSheet.jar";
    public static final String COMMON_RESOURCE_URL = "https://updates.vendor.example";
    public static final String SW_DB_DIR = "database";
    public static final String SINGLE_INSTANCE_SHARED_KEY = "JobCard-3";

    public static final ImageIcon ICON;
    public static final ImageIcon LOGO;
    public static final ImageIcon PREVIOUS_ICON;
    public static final ImageIcon NEXT_ICON;
    public static final ImageIcon CANCEL_ICON;
    public static final ImageIcon FOLDER_OPEN_ICON;
    public static final ImageIcon APPLY_ICON;

    public static final String WELCOME_MESSAGE_1 = "<HTML>Üdvözli Önt a MunkaLap 3 szoftver<BR/>frissítés-telepítője!</HTML>";
    public static final String UPDATE_CONTENT_DESCRIPTION = "";

    public static final String[] POSSIBLE_SETUP_DIRS_FOR_WINDOWS = {"", "MunkaLap", "Program Files"};
    public static final String[] POSSIBLE_SETUP_DIRS_FOR_LINUX = {"usr/local"};

    public static final String[] FILES_TO_KEEP = {"manual"};

    static {
        Properties properties = new Properties();

        // Reading through a UTF8 reader lets non-ASCII values load correctly, whereas
        // Properties.load on a raw stream reads ISO-8859-1.
        try (InputStreamReader in = new InputStreamReader(UpdateInstallerConstants.class.getResourceAsStream("version.properties"), "UTF8")) {
            properties.load(in);
        } catch (IOException ex) {
            ex.printStackTrace();
            // A read failure prints the trace and ends the process with status 0, so nothing runs
            // on with empty properties.
            System.exit(0);
        }

        VERSION = new BigDecimal(properties.getProperty("app.version.decimal"));
        PUBLIC_VERSION = properties.getProperty("app.version.public");
        SERIAL_NUMBER = properties.getProperty("app.number");

        // getResource resolves each name against this class's package, so the images must sit
        // beside it on the classpath.
        ICON = new ImageIcon(UpdateInstallerConstants.class.getResource("icon.png"));
        LOGO = new ImageIcon(UpdateInstallerConstants.class.getResource("logo.png"));
        PREVIOUS_ICON = new ImageIcon(UpdateInstallerConstants.class.getResource("previous.png"));
        NEXT_ICON = new ImageIcon(UpdateInstallerConstants.class.getResource("next.png"));
        CANCEL_ICON = new ImageIcon(UpdateInstallerConstants.class.getResource("cancel.png"));
        FOLDER_OPEN_ICON = new ImageIcon(UpdateInstallerConstants.class.getResource("folder_open.png"));
        APPLY_ICON = new ImageIcon(UpdateInstallerConstants.class.getResource("apply.png"));
    }
}
