package net.norvoto.ws.cal.surface.user;

import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JComponent;

import net.norvoto.ws.cal.CalBundle;
import net.norvoto.ws.cal.database.CalDataStructure;
import net.norvoto.ws.cal.structure.CalEvent;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.module.ModuleComponentAdapter;

/**
 * Calendar module: registers the calendar data structure and shows the month / week / day view.
 */
public class CalModule extends ModuleComponentAdapter {

    private static final ResourceBundle bundle = CalBundle.getResource();

    public CalModule() {
        setKey("cal");
        setToolbarTitle(bundle.getString("CAL_TOOLBAR_TITLE"));
        setDescription(bundle.getString("CAL_MODULE_DESCRIPTION"));
        setTooltipText(bundle.getString("CAL_TOOLTIP"));
    }

    @Override
    public Icon getIcon(int size) {
        return CalEvent.getIcon(size);
    }

    public JComponent getComponent() {
        return new CalModuleComponent();
    }

    @Override
    public void doBeforeStart() {
        Database.getInstance().registerDataStructure(CalDataStructure.class);
    }
}
