package net.norvoto.ws.system;

import net.norvoto.ws.WsBundle;

/**
 * Operations with general settings.
 *
 */
public class GeneralSettings {
    /**
     * Get custom title of the program window.
     * @return Custom title of the program window.
     */
    public static String getCustomTitle() {
        // Empty string means no custom title has been set.
        return Settings.getInstance().get("app.window.title", "");
    }

    /**
     * Set custom title of the program window.
     * @param title Custom title of the program window.
     */
    public static void setCustomTitle(String title) {
        Settings.getInstance().set("app.window.title", title);
    }

    /**
     * Get dateline City name.
     * City name is await returning nonempty String.
     * @return dateline City name.
     */
    public static String getDatelineCity() {
        // A missing or empty setting falls back to the localized default, so callers always get a
        // nonempty name.
        String city = Settings.getInstance().get("app.dateline.city", "");
        if (city == null || city.isEmpty())
            if (city == null || city.isEmpty())
                city = WsBundle.getString("DEFAULT_CITY");

        return city;
    }

    /**
     * Set dateline City name.
     * @param city City name.
     */
    public static void setDatelineCity(String city) {
        Settings.getInstance().set("app.dateline.city", city);
    }

    public static int getSearchMaxRecordCount() {
        // Defaults to 200 when the setting has never been stored.
        return Settings.getInstance().get("app.search.maxRecordCount", 200);
    }

    public static void setSearchMaxRecordCount(int maxRecordCount) {
        Settings.getInstance().set("app.search.maxRecordCount", maxRecordCount);
    }

    /**
     * Get Warning by Tab close.
     * @return Warning by Tab close.
     */
    public static boolean isWarnongByTabClose() {
        // Defaults to true, so the warning is shown until the user turns it off.
        return Settings.getInstance().get("tab.closeWarning", true);
    }

    /**
     * Set Warning by Tab close.
     * @param warning Warning by Tab close.
     */
    public static void setWarnongByTabClose(boolean warning) {
        Settings.getInstance().set("tab.closeWarning", warning);
    }
}
