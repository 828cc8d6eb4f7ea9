/*
 * Module keyed "table" that is not public and needs no privilege to use. Before start it registers
 * the settings-modify privilege when authentication is enabled, registers the table data structure
 * and adds a table settings page to the system settings dialog. start() and stop() hand off to
 * IntegratedTableController.
 */
package net.norvoto.ws.table;

import icon.tango.TangoIcon;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.module.ModuleAdapter;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.system.SettingsComponent;

public class TableModule extends ModuleAdapter {
    
    public static final String KEY = "table";
    
    
    public TableModule() {
        setKey(KEY);
        setPublic(false);
        setPrivilegeNeeded(false);
    }
    
    
    @Override
    public void doBeforeStart() {
        if(DatabaseConfiguration.isAuthenticationEnabled()) {
            Database.getInstance().getMultiEngine().addPrivilege(TablePrivilege.MODIFY_SETTINGS);
        }

        Database.getInstance().registerDataStructure(TableDataStructure.class);
        
        // The page opens TableSettingsDialog under a localized title with a 22-pixel table icon.
        SettingsComponent c = new SettingsComponent(TableSettingsDialog.class, TableBundle.getString("TABLE_SETTINGS_COMPONENT_TITLE"), TangoIcon.get("actions/table", 22));

        Settings.getInstance().getSettingsDialog().addSystemSettingsComponent(c);
    }
    

    @Override
    public void stop() {
        IntegratedTableController.stop();
    }

    
    @Override
    public void start() {
        IntegratedTableController.start();
    }
}
