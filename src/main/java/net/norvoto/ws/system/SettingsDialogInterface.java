/*
 * Contract for a settings dialog that takes components into a system group or a module group and
 * selects one by its settings class.
 */
package net.norvoto.ws.system;

/**
 * Interface for settings dialog.
 */
public interface SettingsDialogInterface {

    public void addSystemSettingsComponent(SettingsComponent component);

    public void addModuleSettingsComponent(SettingsComponent component);

    public void selectComponent(Class settingsClass);

}
