/*
 * Accepts names of the form settings_<language tag>.properties for each installed locale, ignoring
 * case and surrounding spaces. For example, " Settings_en-US.properties" passes when en-US is
 * installed.
 */
package net.norvoto.ws.system;

import java.io.File;
import java.io.FilenameFilter;

import net.norvoto.ws.locale.ExtendedLocale;
import net.norvoto.ws.locale.Language;

/**
 * Filter files according to their name.
 */
public class SettingsFileNameFilter
        implements FilenameFilter {

    @Override
    public boolean accept(File dir, String name) {

        name = name.trim().toLowerCase();

        for (ExtendedLocale locale : Language.getAllInstalledLocales()) {
            if (name.equals("settings_" + locale.toLanguageTag().toLowerCase() + ".properties")) {
                return true;
            }
        }

        return false;
    }
}
