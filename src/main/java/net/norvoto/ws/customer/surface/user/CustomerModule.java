/*
 * Connects the customer module to the rest of the application and runs its periodic deadline
 * notifications. doBeforeStart adds the customer data structure, importer table, privileges,
 * settings page and email address table to shared registries. start adds a deadline type for the
 * CUSTOMER table. doAfterStart schedules a background task that creates deadline notifications,
 * and action opens the customer module with a tab for the customer a notification refers to. The
 * null check on notificationTask keeps each module instance to one scheduled task.
 */
package net.norvoto.ws.customer.surface.user;

import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.Icon;
import javax.swing.JComponent;

import net.norvoto.ws.customer.CustomerBundle;
import net.norvoto.ws.customer.database.CustomerDataStructure;
import net.norvoto.ws.customer.database.CustomerImporterTable;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.structure.CustomerPrivilege;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.authorization.Privilege;
import net.norvoto.ws.database.importer.Importer;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.datatable.DataTableUtils;
import net.norvoto.ws.email.structure.EmailConfig;
import net.norvoto.ws.module.ModuleComponentAdapter;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.status.Notification;
import net.norvoto.ws.status.NotificationActionListener;
import net.norvoto.ws.status.StatusBar;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.system.SettingsComponent;
import net.norvoto.ws.table.deadline.DeadlineType;
import net.norvoto.ws.table.deadline.DeadlineTypes;

public class CustomerModule extends ModuleComponentAdapter implements NotificationActionListener {

    private static final ResourceBundle bundle = CustomerBundle.getResource();
    
    private TimerTask notificationTask;
    /**
     * The first run waits 7 * 1000 ms, that is 7 seconds. After that, runs come every 30 * 60 *
     * 1000 = 1,800,000 ms, that is every 30 minutes.
     */
    private static final long NOTIFICATION_START_DELAY = 7 * 1000;
    private static final long NOTIFICATION_UPDATE_PERIOD = 30 * 60 * 1000;
    /**
     * java.util.Timer runs its tasks one after another on a single background thread, not on the
     * Swing event thread.
     */
    private final Timer timer = new Timer();

    public CustomerModule() {
        setKey("customer");
        setToolbarTitle(bundle.getString("CUSTOMER"));
        setDescription(bundle.getString("CUSTOMER_MODULE"));
    }

    @Override
    public Icon getIcon(final int size) {
        return Customer.getIcon(size);
    }

    /**
     * Privileges are added only when authentication is enabled. addressTableClass is a static
     * field, so the value set here applies wherever EmailConfig reads it.
     */
    @Override
    public void doBeforeStart() {
        // register data structure
        Database.getInstance().registerDataStructure(CustomerDataStructure.class);
        // register importer table
        Importer.getInstance().registerImporterTable(CustomerImporterTable.class);
        // privileges
        if (DatabaseConfiguration.isAuthenticationEnabled()) {
            for (Privilege p : CustomerPrivilege.PRIVILEGES) {
                Database.getInstance().getMultiEngine().addPrivilege(p);
            }
        }
        // add module to settings
        final SettingsComponent c = new SettingsComponent(CustomerSettingsDialog.class, bundle.getString("CUSTOMER"), Customer.getIcon(22));
        Settings.getInstance().getSettingsDialog().addModuleSettingsComponent(c);
        // email address details
        EmailConfig.addressTableClass = CustomerEmailTable.class;
    }

    @Override
    public void start() {
        // Each call adds one more supplier to the global integration list. The supplier builds a
        // new DeadlineType every time it is called.
        super.start();
        // integration into task
        DeadlineTypes.INTEGRATIONS.add(() -> {
            final DeadlineType deadlineType = new DeadlineType();
            deadlineType.name = CustomerBundle.getString("CUSTOMERS");
            deadlineType.objectName = CustomerBundle.getString("CUSTOMER");
            deadlineType.icon = Customer.getIcon(22);
            deadlineType.table = "CUSTOMER";	
            deadlineType.objectClass = Customer.class;
            // createDeadlineFields receives the partly filled type, so name, object name, icon,
            // table and class are all set before it runs.
            deadlineType.fields = DataTableUtils.createDeadlineFields(deadlineType);	
            return deadlineType;    
        });
    }

    @Override
    public void doAfterStart() {
        super.doAfterStart();
        // fire up notifications
        if (notificationTask == null && Settings.getInstance().get("status.notificationsEnabled", false)) {
	    notificationTask = new TimerTask() {
		@Override
		public void run() {
		    // A run is skipped, not retried, when the database is not running or is busy; the next
		    // try comes one period later. The listener passed on is the module instance registered
		    // in Modules, which later receives action calls for these notifications.
		    if (Database.getInstance().isRunning() && !Database.getInstance().isBusy()) {
			// create notifications
			new DataTable("CUSTOMER").createDeadlineNotifications(Customer.class, (NotificationActionListener) Modules.getInstance().getModule(CustomerModule.class));
		    }
		}
	    };
	    timer.schedule(notificationTask, NOTIFICATION_START_DELAY, NOTIFICATION_UPDATE_PERIOD);
        }
    }

    @Override
    public JComponent getComponent() {
        // Every call creates a new component; none is cached.
        return new CustomerModuleComponent();
    }

    /*
     * Customer module properties.
     */
    public static boolean emailButtonEnabled = true;
    /**
     * The flag is static, so one value is shared by all module instances and every reader.
     */
    public static void setEmailButtonEnabled(boolean emailButtonEnabled) {
        CustomerModule.emailButtonEnabled = emailButtonEnabled;
    }
    public static boolean isEmailButtonEnabled() {
        return emailButtonEnabled;
    }
    
    @Override
    public void action(Notification n) {
        // The result of showModule is cast to CustomerModuleComponent. A null result ends the
        // method and leaves the notification in place.
        final CustomerModuleComponent component = (CustomerModuleComponent) MainWindow.getInstance().getMainToolBar().showModule(Modules.getInstance().getModule(CustomerModule.class));
        if (component == null) {
	    return;
        }
        // Only notifications whose user object is a Customer are handled. The customer is reloaded
        // from the database before its tab opens, then all notifications are hidden and this one
        // is removed. Notifications with any other user object stay untouched.
        if (n.getUserObject() instanceof Customer) {
            final AbstractDatabaseObject o = (AbstractDatabaseObject) n.getUserObject();
            Database.getInstance().getEntityHandler().load(o);
            component.addObjectTab((Customer) o);
	    // hide notifications
            StatusBar.getInstance().hideNotifications();
	    // hide this notification
            StatusBar.getInstance().removeNotification(n);
        }
    }

}
