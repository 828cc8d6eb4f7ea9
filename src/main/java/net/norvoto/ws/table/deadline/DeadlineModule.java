package net.norvoto.ws.table.deadline;

import icon.tango.TangoIcon;

import javax.swing.Icon;
import javax.swing.JComponent;

import net.norvoto.ws.cal.api.CalProviders;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.authorization.Privilege;
import net.norvoto.ws.module.ModuleComponentAdapter;
import net.norvoto.ws.table.TableBundle;

/**
 * Reminders module: one list of the deadlines of every module that registered a deadline type.
 */
public class DeadlineModule extends ModuleComponentAdapter {

    public DeadlineModule() {
        setKey(DeadlineModuleComponent.KEY);
        setToolbarTitle(TableBundle.getString("DEADLINES"));
        setDescription(TableBundle.getString("DEADLINES_MODULE"));
    }

    @Override
    public JComponent getComponent() {
        return new DeadlineModuleComponent();
    }

    @Override
    public Icon getIcon(int size) {
        return TangoIcon.get("status/time", size);
    }

    @Override
    public void doBeforeStart() {
        if (DatabaseConfiguration.isAuthenticationEnabled()) {
            for (Privilege p : DeadlinePrivilege.PRIVILEGES) {
                Database.getInstance().getMultiEngine().addPrivilege(p);
            }
        }
        CalProviders.getInstance().registerProvider(new DeadlineCalEventProvider());
    }
}
