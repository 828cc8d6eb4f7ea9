package net.norvoto.ws.system;

import java.io.File;

import net.norvoto.ws.general.ExtendedProperties;

/**
 * A Look and Feel beállítások osztálya.
 *
 */
public class LfProperties {

    private static final String LF_PROPERTIES_FILE_NAME = "Lf.properties";
    
    /**
     * Elfogadja a Windows DPI bejegyzéseit.
     */
    public static boolean dpiaware = false;

    /**
     * Betölti a beállításokat, és ezek alapján beállítja a DPI
     * rendszerparamétereket.
     */
    public static void override() {
        // Betölti az értékeket.
        load();
        // Beállítja a DPI konfigurációt.
        if (dpiaware) {
            // Must run before the AWT toolkit starts; properties set later have no effect on
            // scaling.
            System.setProperty("sun.java2d.dpiaware", "true");
        } else {
            // Alap DPI beállítás
            System.setProperty("sun.java2d.uiScale", "1.0");
            System.setProperty("sun.java2d.dpiaware", "false");
        }
    }

    /**
     * Betölti a Look and Feel beállításokat, ha a beállítási állomány létezik.
     */
    public static void load() {
        // A konfigurációs állomány betöltése
        try {
            // If the file is missing, dpiaware keeps its current value (false by default).
            if (new File(LF_PROPERTIES_FILE_NAME).exists()) {
                ExtendedProperties properties = new ExtendedProperties();
                properties.load(LF_PROPERTIES_FILE_NAME, "UTF-8");
                // A missing or unreadable key gives false.
                dpiaware = properties.get("lf.dpiaware", false);
            }
        } catch (Exception exception) {
            // Load failures are only logged, so startup goes on with the previous setting.
            Log.warning("Load LF properties.", exception);
        }
    }

    /**
     * Menti a Look and Feel beállításokat.
     */
    public static void save() {
        try {
            ExtendedProperties properties = new ExtendedProperties();
            properties.set("lf.dpiaware", dpiaware);
            // Overwrites the whole file with just this key, in the working directory.
            properties.store(LF_PROPERTIES_FILE_NAME, "UTF-8", "");
        } catch (Exception exception) {
            Log.error("Save LF properties.", exception);
        }
    }

    private LfProperties() {
    }

    /**
     * DPI konfiguráció.
     * @return true, ha megbízik a Windows üzenetében.
     */
    public static boolean isDpiaware() {
        return dpiaware;
    }

    /**
     * Beállítja a DPI konfigurációt. Ha true, megbízik a Windows üzenetében,
     * ha false, akkor nem támaszkodik a Windows DPI beállítására.
     * @param dpiaware A Windows DPI beállításának elfogadása.
     */
    public static void setDpiaware(boolean dpiaware) {
        LfProperties.dpiaware = dpiaware;
    }

}
