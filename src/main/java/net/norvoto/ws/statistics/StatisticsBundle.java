/*
 * Loads the statistics resource bundle once, when the class initializes, and returns its strings
 * or the bundle itself through static methods.
 */
package net.norvoto.ws.statistics;

import java.util.ResourceBundle;

public class StatisticsBundle {

    private static final ResourceBundle bundle = ResourceBundle.getBundle("net/norvoto/ws/statistics/Bundle");

    public static String getString(String key) {
        // A key missing from the bundle throws MissingResourceException.
        return bundle.getString(key);
    }

    public static ResourceBundle getResource() {
        return bundle;
    }

    private StatisticsBundle() {
    }
}
