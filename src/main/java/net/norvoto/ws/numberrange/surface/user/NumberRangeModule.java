/*
 * Plugs the number range feature into the application. The constructor sets the module key and
 * access flags. doBeforeStart registers the number range data structure with the database and,
 * when the constructor flag is true, adds a system settings entry for NumberRangeSettingsPanel.
 */
package net.norvoto.ws.numberrange.surface.user;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.module.ModuleAdapter;
import net.norvoto.ws.numberrange.NumberRangeBundle;
import net.norvoto.ws.numberrange.database.NumberRangeDataStructure;
import net.norvoto.ws.numberrange.logic.NumberRangeLogic;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.system.SettingsComponent;

public class NumberRangeModule extends ModuleAdapter
{
    private final boolean addCentralSettingsPanel;

    public NumberRangeModule(boolean addCentralSettingsPanel)
    {
        this.addCentralSettingsPanel = addCentralSettingsPanel;

        setKey("numberrange");
        setPublic(false);
        setPrivilegeNeeded(false);
    }

    @Override
    public void doBeforeStart()
    {
        Database.getInstance().registerDataStructure(NumberRangeDataStructure.class);

        // With false, no settings entry is added by this module.
        if(addCentralSettingsPanel)
        {
            // The panel is passed as a class, with the IDENTIFIERS title and an icon of size 22.
            SettingsComponent c = new SettingsComponent(NumberRangeSettingsPanel.class, NumberRangeBundle.getString("IDENTIFIERS"), NumberRangeLogic.getIcon(22));

            Settings.getInstance().getSettingsDialog().addSystemSettingsComponent(c);
        }
    }
}
