/*
 * Registers the units settings page with the system settings dialog before start, and adds a
 * "workingTime" decimal format. It also holds the default units string that the editors use when
 * no "units" setting is stored.
 */
package net.norvoto.ws.units;

import java.awt.Color;
import java.awt.Font;

import net.norvoto.swings.TextIcon;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.module.ModuleAdapter;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.system.SettingsComponent;

public class UnitsModule extends ModuleAdapter {
    public static final String KEY = "units";

    /**
     * Read from the bundle at class load; setDefaultUnits replaces it for later reads.
     */
    private static String DEFAULT_UNITS = UnitsBundle.getString("UNITS_DEFAULT_UNITS");

    public UnitsModule() {
        setKey(KEY);
        setPublic(false);
        setPrivilegeNeeded(false);
    }

    @Override
    public void doBeforeStart() {
        // The settings entry opens UnitsSettingsDialog and shows the bundle's icon character as a
        // 22×22 text icon.
        SettingsComponent c = new SettingsComponent(
            UnitsSettingsDialog.class,
            UnitsBundle.getString("UNITS_TITLE"),
            new TextIcon(
                UnitsBundle.getString("UNITS_ICON_CHAR"),
                new Font("Default", Font.BOLD, 16),
                Color.black, 22, 22
            )
        );
        Settings.getInstance().getSettingsDialog().addSystemSettingsComponent(c);

        Format.addDecimalFormat("workingTime", UnitsBundle.getString("UNITS_WORKING_TIME_FORMAT_DEFAULT"), UnitsBundle.getString("UNITS_WORKING_TIME"), false);
    }

    public static void setDefaultUnits(final String units) {
        DEFAULT_UNITS = units;
    }

    public static String getDefaultUnits() {
        return DEFAULT_UNITS;
    }
}
