/*
 * Plugs the thing entity into the application's module lifecycle. doBeforeStart registers the data
 * structure, importer table, privileges (only when authentication is enabled) and a settings page.
 * start adds a deadline integration describing the THING table. doAfterStart refreshes the tabs
 * and, if notifications are enabled, schedules a recurring background task that creates deadline
 * notifications, and action handles a click on one by opening the Thing in a tab.
 */
package net.norvoto.ws.thing.user.surface;

import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.Icon;
import javax.swing.JComponent;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.authorization.Privilege;
import net.norvoto.ws.database.importer.Importer;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.datatable.DataTableUtils;
import net.norvoto.ws.module.ModuleComponentAdapter;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.status.Notification;
import net.norvoto.ws.status.NotificationActionListener;
import net.norvoto.ws.status.StatusBar;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.system.SettingsComponent;
import net.norvoto.ws.table.deadline.DeadlineIntegrationOperation;
import net.norvoto.ws.table.deadline.DeadlineType;
import net.norvoto.ws.table.deadline.DeadlineTypes;
import net.norvoto.ws.thing.ThingBundle;
import net.norvoto.ws.thing.database.ThingDataStructure;
import net.norvoto.ws.thing.database.ThingImporterTable;
import net.norvoto.ws.thing.structure.Thing;
import net.norvoto.ws.thing.structure.ThingPrivilege;

public class ThingModule extends ModuleComponentAdapter implements NotificationActionListener {

    private static final ResourceBundle bundle = ThingBundle.getResource();

    /**
     * java.util.Timer runs notificationTask on its own background thread, not on the Swing event
     * thread.
     */
    private final Timer timer = new Timer();
    /**
     * Stays null until doAfterStart schedules the task. The null check there stops a second
     * schedule on the same instance.
     */
    private TimerTask notificationTask;

    /*
     * Constants
     */
    private static final long NOTIFICATION_START_DELAY = 9000;
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, that is, one run every 30 minutes after the 9-second start
     * delay.
     */
    private static final long NOTIFICATION_UPDATE_PERIOD = 30 * 60 * 1000;

    public ThingModule() {
        setKey("thing");
    }

    @Override
    public String getDescription() {
        return Thing.getName() + " " + bundle.getString("THING_MODULE");
    }

    @Override
    public String getToolbarTitle() {
        return Thing.getName();
    }

    @Override
    public Icon getIcon(int size) {
        return Thing.getIcon(size);
    }

    @Override
    public JComponent getComponent() {
        // Builds a new component on every call, so no state is shared between calls.
        return new ThingModuleComponent();
    }

    @Override
    public void doBeforeStart() {
        // Register our database data structure
        Database.getInstance().registerDataStructure(ThingDataStructure.class);
        // Register importer object table classes
        Importer.getInstance().registerImporterTable(ThingImporterTable.class);
        // Add privileges
        if (DatabaseConfiguration.isAuthenticationEnabled()) {
            for (Privilege p : ThingPrivilege.PRIVILEGES) {
                Database.getInstance().getMultiEngine().addPrivilege(p);
            }
        }
        // Add settings page
        SettingsComponent c = new SettingsComponent(ThingSettingsDialog.class, Thing.getName(), Thing.getIcon(22));
        Settings.getInstance().getSettingsDialog().addModuleSettingsComponent(c);
    }

    @Override
    public void start() {
        // The superclass start runs before the deadline integration is added.
        super.start();
        // Register deadline integration
        DeadlineTypes.INTEGRATIONS.add((DeadlineIntegrationOperation) () -> {
            DeadlineType deadlineType = new DeadlineType();
            // General information
            deadlineType.name = ThingBundle.getString("THINGS");
            deadlineType.objectName = ThingBundle.getString("THING");
            deadlineType.icon = Thing.getIcon(22);
            // Table and class
            deadlineType.table = "THING";
            deadlineType.objectClass = Thing.class;
            // Create deadline fields
            deadlineType.fields = DataTableUtils.createDeadlineFields(deadlineType);
            // Return the template
            return deadlineType;
        });
    }

    @Override
    public void doAfterStart() {
        super.doAfterStart();
        // Initialize tabs
        ThingTabs.update();
        // Schedule timer
        if (notificationTask == null && Settings.getInstance().get("status.notificationsEnabled", false)) {
            notificationTask = new TimerTask() {
                @Override
                public void run() {
                    // Only when the database is running and not busy
                    if (!Database.getInstance().isRunning() || Database.getInstance().isBusy()) {
                        return;
                    }
                    // Create deadline notifications
                    new DataTable("THING").createDeadlineNotifications(Thing.class, (NotificationActionListener) Modules.getInstance().getModule(ThingModule.class));
                }
            };
            timer.schedule(notificationTask, NOTIFICATION_START_DELAY, NOTIFICATION_UPDATE_PERIOD);
        }
    }

    @Override
    public void action(Notification n) {
        // Brings the module to the front and takes its component. A null result ends the handling.
        ThingModuleComponent component = (ThingModuleComponent) MainWindow.getInstance().getMainToolBar().showModule(Modules.getInstance().getModule(ThingModule.class));
        if (component == null) {
            return;
        }
        // Check if user-object is object for us
        if (n.getUserObject() instanceof Thing) {
            AbstractDatabaseObject o = (AbstractDatabaseObject) n.getUserObject();
            component.addObjectTab((Thing) o);
            StatusBar.getInstance().hideNotifications();
            StatusBar.getInstance().removeNotification(n);
        }
    }
}
