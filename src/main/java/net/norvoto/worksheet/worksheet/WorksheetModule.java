/*
 * Hooks the worksheet module into the application's module lifecycle. doBeforeStart registers the
 * data structure, importer table, settings page and a cash certificate integration. start adds a
 * deadline type for the WORKSHEET table. doAfterStart may schedule a repeating timer task that
 * builds deadline notifications for open worksheets. action handles a click on such a notification
 * by opening the worksheet in a tab of the module component.
 */
package net.norvoto.worksheet.worksheet;

import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.Icon;
import javax.swing.JComponent;

import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.authorization.Privilege;
import net.norvoto.ws.database.importer.Importer;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.datatable.DataTableUtils;
import net.norvoto.ws.datatable.DeadlineIcon;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.module.ModuleComponentAdapter;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.status.Notification;
import net.norvoto.ws.status.NotificationActionListener;
import net.norvoto.ws.status.StatusBar;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.system.SettingsComponent;
import net.norvoto.ws.table.deadline.DeadlineField;
import net.norvoto.ws.table.deadline.DeadlineIntegrationOperation;
import net.norvoto.ws.table.deadline.DeadlineType;
import net.norvoto.ws.table.deadline.DeadlineTypes;
import net.norvoto.ws.thing.structure.Thing;
import net.norvoto.ws.thing.structure.ThingCategory;
import net.norvoto.ws3.cashregister.logic.CashTitleFactory;
import net.norvoto.ws3.cashregister.structure.CashCertificateType;
import net.norvoto.ws3.cashregister.surface.integration.CashCertificateIntegration;
import net.norvoto.ws3.cashregister.surface.integration.CashCertificateIntegrationLogic;
import net.norvoto.ws3.tireregister.TireRegisterModule;

/**
 * Worksheet module.
 */
public class WorksheetModule extends ModuleComponentAdapter implements NotificationActionListener {

	/** Worksheet resource bundle. */
	private static final ResourceBundle bundle = WorksheetBundle.getResource();
	
	/** Timer. */
	private final Timer timer = new Timer();
	
	/** Notification update task. */
	private TimerTask notificationTask;
	
	/** Delay before starting the notification update task. */
	private static final long NOTIFICATION_START_DELAY = 1000 * 10;
	
	/** Notification update task period. */
	private static final long NOTIFICATION_UPDATE_PERIOD = 1000 * 60 * 30;
	
	/**
	 * Constructor
	 */
	public WorksheetModule() {
		setKey("worksheet");
		setToolbarTitle(bundle.getString("WORKSHEET_SHORT"));
		setDescription(bundle.getString("WORKSHEET_MODULE"));
	}

	@Override
	public Icon getIcon(final int size) {
		return Worksheet.getIcon(size);
	}
	
	@Override
	public void doBeforeStart() {
		Database.getInstance().registerDataStructure(WorksheetDataStructure.class);
		Importer.getInstance().registerImporterTable(WorksheetImporterTable.class);
		// Worksheet privileges are only registered when database authentication is enabled;
		// otherwise this loop is skipped entirely.
		if (DatabaseConfiguration.isAuthenticationEnabled()) {
			for (final Privilege p : WorksheetPrivilege.PRIVILEGES) {
				Database.getInstance().getMultiEngine().addPrivilege(p);
			}
		}
		final SettingsComponent c = new SettingsComponent(WorksheetSettingsDialog.class, bundle.getString("WORKSHEET_SHORT"), Worksheet.getIcon(22));
		Settings.getInstance().getSettingsDialog().addModuleSettingsComponent(c);
		// The worksheet is offered to the cash register as a TAKE_IN certificate source, titled
		// with the description of the sales revenue title.
		CashCertificateIntegrationLogic.integrate(new CashCertificateIntegration("WORKSHEET", WorksheetBundle.getString("WORKSHEET"), WorksheetBundle.getString("WORKSHEET"), CashCertificateType.TAKE_IN, CashTitleFactory.createSalesRevenueTitle().description));
	}

	@Override
	public void start() {
		super.start();
		// The tire register integration is switched on only when the configured thing category is
		// CAR, and switched off for any other category.
		TireRegisterModule.setIntegrationEnabled(ThingCategory.CAR.equals(Thing.getCategory()));
		// The lambda is stored and run later, so the DeadlineType and its fields are built each
		// time the integration operation is called, not here.
		DeadlineTypes.INTEGRATIONS.add((DeadlineIntegrationOperation)() -> {
			final DeadlineType deadlineType = new DeadlineType();
			deadlineType.name = WorksheetBundle.getString("WORKSHEET_WORKSHEETS");
			deadlineType.objectName = WorksheetBundle.getString("WORKSHEET");
			deadlineType.icon = Worksheet.getIcon(22);
			deadlineType.table = "WORKSHEET";
			deadlineType.objectClass = Worksheet.class;
			deadlineType.fields = DataTableUtils.createDeadlineFields(deadlineType);
			final DeadlineField field = new DeadlineField();
			field.name = WorksheetBundle.getString("WORKSHEET_WORKSHEET_DEADLINE");
			field.dateField = "DEADLINE";
			field.condition = "(STATE<3 OR STATE=5 OR STATE=6)";
			deadlineType.fields.add(field);
			return deadlineType;
		});
	}
	
	@Override
	public void doAfterStart() {
		super.doAfterStart();
		// The null check keeps a repeated call from scheduling a second task on the same timer.
		// The setting is read only here, at this point.
		if ((notificationTask == null) && Settings.getInstance().get("status.notificationsEnabled", false)) {
			notificationTask = new TimerTask() {
				@Override
				public void run() {
					// When the database is stopped or busy, this run does nothing, and the next
					// attempt comes one update period later.
					if (Database.getInstance().isRunning() && !Database.getInstance().isBusy()) {
						createNotifications();
						new DataTable("WORKSHEET").createDeadlineNotifications(Worksheet.class, (NotificationActionListener)Modules.getInstance().getModule(WorksheetModule.class));
					}
				}
			};
			// The first run comes 10 seconds after scheduling (10,000 ms), then every 30 minutes
			// (1,800,000 ms).
			timer.schedule(notificationTask, NOTIFICATION_START_DELAY, NOTIFICATION_UPDATE_PERIOD);
		}
	}

	/**
	 * Create worksheet notifications.
	 * @return True if at least one notification was created.
	 */
	private boolean createNotifications() {
		// The query and notification building run through updateWithRetry, and its result is
		// returned as this method's value.
		return Database.getInstance().updateWithRetry("Create worksheet notifications.", () -> {
			boolean added = false;
			// The setting is in days. The long literal keeps the product from overflowing int: the
			// default 30 days gives 2,592,000,000 ms, above int's maximum of 2,147,483,647.
			final long p = Settings.getInstance().get("status.notificationPeriod", 30) * (24 * 3600 * 1000L);
			final Timestamp t = new Timestamp(System.currentTimeMillis() + p);
			final long time = System.currentTimeMillis();
			final int max = Notification.getMaximumNotificationCount();
			// The query selects only BID, PENDING and OPENED worksheets whose deadline falls
			// before now plus the period, capped at the maximum notification count.
			try (final Statement st = Database.getInstance().createStatement(); final ResultSet r = st.executeQuery("SELECT WORKSHEET_ID, DEADLINE FROM WORKSHEET WHERE " + " (STATE=" + WorksheetState.BID.getId() + " OR STATE=" + WorksheetState.PENDING.getId() + " OR STATE=" + WorksheetState.OPENED.getId() + ")" + " AND DEADLINE<TIMESTAMP('" + t.toString() + "')" + " FETCH FIRST " + max + " ROWS ONLY")) {
				while (r.next()) {
					final Date deadline = r.getTimestamp("DEADLINE");
					if (deadline != null) {
						final long deadlineMillis = deadline.getTime();
						final long delta = deadlineMillis - time;
						// Deadlines already past give a negative delta and always pass this check.
						// The check is made against the time taken after the query cutoff.
						if (delta < p) {
							final Notification n = new Notification(deadlineMillis);
							n.setSource(this);
							final Worksheet o = new Worksheet();
							o.setId(r.getInt("WORKSHEET_ID"));
							Database.getInstance().getEntityHandler().load(o);
							n.setUserObject(o);
							n.setObject(o.getNotificationObject());
							n.setNotice(o.getObjectName() + " " + bundle.getString("WORKSHEET_DEADLINE").toLowerCase() + ": " + Format.period(delta, false, true));
							if (delta < 0) {
								n.setPriority(Notification.MAX_PRIORITY);
								n.setIcon(DeadlineIcon.DEADLINE_EXPIRED);
							} else {
								// Closer deadlines get a higher priority, up to just below the expired priority
								final int maxp = 9;
								// Priority falls linearly with the time left, using long integer
								// division. With p = 30 days: delta = 0 gives 9; delta = 15 days
								// gives 9 - 135/30 = 9 - 4 = 5. Because delta < p, the result
								// never drops below 1.
								n.setPriority((int)(maxp - (Math.max(0, delta) * maxp) / p));
								n.setIcon(DeadlineIcon.DEADLINE);
							}
							n.addNotificationActionListener((NotificationActionListener)Modules.getInstance().getModule(WorksheetModule.class));
							// addNotification is called before the OR, so every notification is
							// added. added becomes true once any add returns true.
							added = StatusBar.getInstance().addNotification(n) || added;
						}
					}
				}
			} catch (final Exception e) {
				// A failure ends the loop. The flag still reports the notifications added before
				// the failure.
				Log.error("Create worksheet notifications.", e);
			}
			return added;
		});
	}
	
	@Override
	public JComponent getComponent() {
		return new WorksheetModuleComponent();
	}

	@Override
	public void action(final Notification n) {
		// showModule switches the main window to the worksheet module. When it returns null there
		// is no component to open a tab in, so the notification is left alone.
		final WorksheetModuleComponent component = (WorksheetModuleComponent)MainWindow.getInstance().getMainToolBar().showModule(Modules.getInstance().getModule(WorksheetModule.class));
		if (component == null) {
			return;
		}
		if (n.getUserObject() instanceof Worksheet) {
			final AbstractDatabaseObject o = (AbstractDatabaseObject)n.getUserObject();
			// The worksheet is reloaded before it is shown, because the notification may have been
			// built up to one update period earlier.
			Database.getInstance().getEntityHandler().load(o);
			component.addObjectTab((Worksheet)o);
			StatusBar.getInstance().hideNotifications();
			// Only this notification is removed. Notifications whose user object is not a
			// Worksheet stay in the status bar.
			StatusBar.getInstance().removeNotification(n);
		}
	}

}
