/*
 * Holds fixed settings for the program: version data read once from a bundled properties file,
 * display strings, file and directory names, and icons loaded from resources beside this class.
 * All of it is set when the class first initializes, in textual order, so the static block fills
 * the three version fields before any icon is built.
 */
package net.norvoto.updateinstaller;

import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.Properties;

import javax.swing.ImageIcon;

public class UpdateInstallerConstants {

    static {
        Properties properties = new Properties();

        // The resource name is resolved relative to this class's package, and reading through a
        // UTF-8 reader lets non-ASCII property values load intact.
        try (InputStreamReader in = new InputStreamReader(UpdateInstallerConstants.class.getResourceAsStream("version.properties"), "UTF8")) {
            properties.load(in);
        } catch (IOException ex) {
            ex.printStackTrace();
            // A read failure prints the trace and then stops the whole JVM with status 0.
            System.exit(0);
        }

        // A missing or non-numeric property makes the constructor throw, so class initialization
        // fails.
        VERSION = new BigDecimal(properties.getProperty("app.version.decimal"));
        PUBLIC_VERSION = properties.getProperty("app.version.public");
        SERIAL_NUMBER = properties.getProperty("app.number");
    }

    public static final BigDecimal VERSION;

    public static final String PUBLIC_VERSION;

    public static final String SERIAL_NUMBER;

    public static final String TITLE = "HibaJelentő 3 frissítéstelepítő";

    public static final String SW_NAME = "HibaJelento 3";

    public static final String SW_EXECUTABLE = "ProblemReport.jar";

    public static final String COMMON_RESOURCE_URL = "https://files.vendor.example";

    public static final String SW_DB_DIR = "database";

    public static final String SINGLE_INSTANCE_SHARED_KEY = "ProblemReport-3";

    // UI elements related
    public static final ImageIcon ICON = new ImageIcon(UpdateInstallerConstants.class.getResource("icon.png"));
    /**
     * Each icon is read from this class's package when the class initializes.
     */
    public static final ImageIcon LOGO = new ImageIcon(UpdateInstallerConstants.class.getResource("logo.png"));
    public static final ImageIcon PREVIOUS_ICON = new ImageIcon(UpdateInstallerConstants.class.getResource("previous.png"));
    public static final ImageIcon NEXT_ICON = new ImageIcon(UpdateInstallerConstants.class.getResource("next.png"));
    public static final ImageIcon CANCEL_ICON = new ImageIcon(UpdateInstallerConstants.class.getResource("cancel.png"));
    public static final ImageIcon FOLDER_OPEN_ICON = new ImageIcon(UpdateInstallerConstants.class.getResource("folder_open.png"));
    public static final ImageIcon APPLY_ICON = new ImageIcon(UpdateInstallerConstants.class.getResource("apply.png"));
    
    public static final String WELCOME_MESSAGE_1 = "<HTML>Üdvözli Önt a HibaJelentő 3 szoftver<BR/>frissítés-telepítője!</HTML>";
    public static final String UPDATE_CONTENT_DESCRIPTION = "";
    
    public static final String[] POSSIBLE_SETUP_DIRS_FOR_WINDOWS = {"", "MunkaLap", "Program Files"};
    public static final String[] POSSIBLE_SETUP_DIRS_FOR_LINUX = {"usr/local"};    
    
    public static final String[] FILES_TO_KEEP = {"manual"};
}
