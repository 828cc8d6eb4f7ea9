/*
 * A contract for a settings store that extends SimpleSettingsInterface. It adds reading and
 * replacing the extended properties, open, save and store operations, and showing a settings
 * dialog that can be set and read back. It also adds plugging in a converter and reading a long
 * run-cycle value.
 */
package net.norvoto.ws2.system;

import net.norvoto.ws.general.ExtendedPropertiesInterface;
import net.norvoto.ws.general.SettingsConverterInterface;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.system.SettingsDialogInterface;

public interface SettingsInterface extends SimpleSettingsInterface {

    public ExtendedPropertiesInterface getProperties();

    public void setProperties(ExtendedPropertiesInterface properties);

    public void open();

    public void save();

    public void store();

    public void showSettings();

    public void setSettingsDialog(SettingsDialogInterface settingsDialog);

    public SettingsDialogInterface getSettingsDialog();

    public void setConverter(SettingsConverterInterface converter);

    public long getRunCycle();
}
