/*
 * Plugs the tire register into the host application in stages. doBeforeStart registers the data
 * structure, the privileges when authentication is on, and a cash certificate integration. start
 * adds a tire deadline type. doAfterStart adds settings and printouts and may schedule a timer
 * that periodically builds status-bar notifications for stored tires whose end time is near or
 * past. Clicking such a notification comes back through action, which opens the module and a tab
 * for that tire. The static integrationEnabled flag is shared by every instance and gates
 * activity, settings, printouts and notifications.
 */
package net.norvoto.ws3.tireregister;

import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.Icon;
import javax.swing.JComponent;

import net.norvoto.ws.customer.CustomerBundle;
import net.norvoto.ws.customer.surface.user.print.PDFDataProtectionStatementSettings;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.authorization.Privilege;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.datatable.DataTableUtils;
import net.norvoto.ws.datatable.DeadlineIcon;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.module.ModuleComponentAdapter;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.print.PrintoutSettingsPanel;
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
import net.norvoto.ws3.tireregister.printout.PDFAckOfReceiptChangeSettings;
import net.norvoto.ws3.tireregister.printout.PDFAckOfReceiptTakeinSettings;
import net.norvoto.ws3.tireregister.printout.PDFAckOfReceiptTakeoverSettings;

public class TireRegisterModule extends ModuleComponentAdapter implements NotificationActionListener {
	
	private static final ResourceBundle bundle = TireRegisterBundle.getResource();
	
	/**
	 * One timer per instance runs the notification task off the Swing thread; notificationTask
	 * stays null until scheduled, so doAfterStart schedules it at most once.
	 */
	private final Timer timer = new Timer();
	private TimerTask notificationTask;
	
	/**
	 * First run after 8 seconds, then every 30 minutes (1,800,000 ms).
	 */
	private static final long NOTIFICATION_START_DELAY = 1000l * 8l;
	private static final long NOTIFICATION_UPDATE_PERIOD = 1000l * 60l * 30l;
	
	private boolean buttonDefaultVisible = false;
	
	/**
	 * Static, so setIntegrationEnabled switches the module off or on for all instances and for
	 * TireRegisterSettingsDialog.isEnabled.
	 */
	private static boolean integrationEnabled = true;
	
	public TireRegisterModule() {
		super();
		
		setKey("tireHotel");
		
		setToolbarTitle(bundle.getString("TIRE_REGISTER"));
		setDescription(bundle.getString("TIRE_REGISTER_MODULE"));
	}

	public JComponent getComponent() {
		return new TireRegisterModuleComponent();
	}
	
	@Override
	public void start() {
		super.start();
		
		// Each call of start appends one more operation; it builds a deadline type over the TIRE
		// table with the generic deadline fields plus an END_TIME field counted only for rows
		// matching its STATE condition.
		DeadlineTypes.INTEGRATIONS.add((DeadlineIntegrationOperation) () -> {
			DeadlineType t = new DeadlineType();
			t.name = TireRegisterBundle.getString("TIRE_REGISTER_TIRE");
			t.objectName = TireRegisterBundle.getString("TIRE_REGISTER_TIRE");
			t.icon = Tire.getIcon(22);

			t.table = "TIRE";
			t.objectClass = Tire.class;
			t.fields = DataTableUtils.createDeadlineFields(t);
			{
				DeadlineField f = new DeadlineField();
				f.name = TireRegisterBundle.getString("TIRE_REGISTER_DEADLINE");
				f.dateField = "END_TIME";
				f.condition = "STATE=0";
				t.fields.add(f);
			}
			return t;
		});
	}
	
	public boolean isButtonDefaultVisible() {
		return buttonDefaultVisible;
	}
	
	public Icon getIcon(int size) {
		return Tire.getIcon(size);
	}
	
	public void doBeforeStart() {
		// Privileges are only pushed to the multi engine when authentication is enabled; otherwise
		// they stay unregistered.
		Database.getInstance().registerDataStructure(TireRegisterDataStructure.class);
		
		if (DatabaseConfiguration.isAuthenticationEnabled()) {
			for (Privilege p : TireRegisterPrivilege.PRIVILEGES) {
				Database.getInstance().getMultiEngine().addPrivilege(p);
			}
		}
		
		CashCertificateIntegrationLogic.integrate(new CashCertificateIntegration(
			"TIRE", 
			TireRegisterBundle.getString("TIRE_REGISTER_TIRE"), 
			TireRegisterBundle.getString("TIRE_REGISTER_TIRE"), 
			CashCertificateType.TAKE_IN,
			CashTitleFactory.createSalesRevenueTitle().description
		));
	}
	
	public void doAfterStart() {
		// Because isModuleActive also requires integrationEnabled, this test comes down to
		// integrationEnabled alone.
		if (integrationEnabled || isModuleActive()) {
			SettingsComponent c = new SettingsComponent(TireRegisterSettingsDialog.class, bundle.getString("TIRE_REGISTER"), Tire.getIcon(22));
			Settings.getInstance().getSettingsDialog().addModuleSettingsComponent(c);
			
			// The three acknowledgment-of-receipt printouts exist only for the car category; the
			// data protection statement is added in every case.
			if (ThingCategory.CAR.equals(Thing.getCategory())) {
				PrintoutSettingsPanel.addPrintout(TireRegisterBundle.getString("TIREHOTEL_ACK_OF_RECEIPT_TAKEOVER"), PDFAckOfReceiptTakeinSettings.class);
				PrintoutSettingsPanel.addPrintout(TireRegisterBundle.getString("TIREHOTEL_ACK_OF_RECEIPT_HANDOVER"), PDFAckOfReceiptTakeoverSettings.class);
				PrintoutSettingsPanel.addPrintout(TireRegisterBundle.getString("TIREHOTEL_ACK_OF_RECEIPT_CHANGE"), PDFAckOfReceiptChangeSettings.class);
			}
			
			PrintoutSettingsPanel.addPrintout(
				CustomerBundle.getString("CUSTOMER_DATA_PROTECTION_STATEMENT"), 
				PDFDataProtectionStatementSettings.class
			);
		}
		
		// Notifications need the flag, the global setting and no task yet scheduled.
		if (integrationEnabled && notificationTask == null && Settings.getInstance().get("status.notificationsEnabled", false)) {
			this.notificationTask = new TimerTask() {
				
				@Override
				public void run() {
					// Runs on the timer thread and skips the whole round while the database is
					// stopped or busy, so a missed round waits up to 30 minutes.
					if (Database.getInstance().isRunning() && !Database.getInstance().isBusy()) {
						TireRegisterModule.this.createNotifications();
						// A second, generic pass over the TIRE table's deadline fields, with the
						// registered module instance as listener.
						new DataTable("TIRE").createDeadlineNotifications(Tire.class, (NotificationActionListener)Modules.getInstance().getModule(TireRegisterModule.class));
					}
				}
			};
			this.timer.schedule(this.notificationTask, NOTIFICATION_START_DELAY, NOTIFICATION_UPDATE_PERIOD);
		}
	}
	
	private boolean createNotifications() {
		// Runs inside updateWithRetry and yields true if at least one notification was newly
		// accepted by the status bar.
		return Database.getInstance().updateWithRetry("Create tire notifications.", () -> {
			boolean added = false; 
			
			// notification period is configured in days
			final long period = Settings.getInstance().get("status.notificationPeriod", 30) * 86400000L;
			// Upper bound for END_TIME; with the default 30 days, period is 2,592,000,000 ms after
			// now.
			final Timestamp t = new Timestamp(System.currentTimeMillis() + period);
			
			final long time = System.currentTimeMillis();
			
			// The SQL limits the rows to the status bar's maximum notification count.
			final int max = Notification.getMaximumNotificationCount();
			
			try (Statement st = Database.getInstance().createStatement(); ResultSet r = st.executeQuery(
					"SELECT TIRE_ID, END_TIME FROM TIRE " +
				        "WHERE STATE=" + TireState.IN_HOTEL.getId() + " AND END_TIME<TIMESTAMP('" + t.toString() + "') " +
				        "FETCH FIRST " + max + " ROWS ONLY")) {
				while (r.next()) {
					Date deadline = r.getTimestamp("END_TIME");
					if (deadline != null) {
						long deadlineMillis = deadline.getTime();
						long delta = deadlineMillis - time;
						// Re-checks the window in Java against a time taken slightly after t, so
						// rows right at the edge are dropped.
						if (delta < period) {
							Notification n = new Notification(deadlineMillis);
							n.setSource(this);
							Tire o = new Tire();
							o.setId(r.getInt("TIRE_ID"));
							Database.getInstance().getEntityHandler().load(o);
							n.setUserObject(o);
							n.setObject(o.getNotificationObject());
							n.setNotice(
									o.getObjectName() + " (" + o.getId() + ") " + 
									bundle.getString("TIRE_REGISTER_DEADLINE").toLowerCase() + ": " +
									Format.period(delta, false, true));
							// A negative delta means the end time has passed, so the notification
							// gets top priority and the expired icon.
							if (delta < 0L)  {
								n.setPriority(Notification.MAX_PRIORITY);
								n.setIcon(DeadlineIcon.DEADLINE_EXPIRED);
							} else {
								// priority rises from 0 to 9 as the deadline approaches
								int maxp = 9;
								// Integer arithmetic: with period 30 days, delta 10 days gives 9 -
								// 90/30 = 6, delta 29 days gives 9 - 261/30 = 1, and delta 0 gives
								// 9.
								n.setPriority((int)(0 + maxp - Math.max(0L, delta) * maxp / period));
								n.setIcon(DeadlineIcon.DEADLINE);
							}
							n.addNotificationActionListener((NotificationActionListener)Modules.getInstance().getModule(TireRegisterModule.class));
							// addNotification is called first so it runs for every row even after
							// added is already true.
							added = StatusBar.getInstance().addNotification(n) || added;
						}
					}
				}
			} catch (Exception e) {
				// Any failure ends the loop early; notifications already added stay, and the
				// current value of added is returned.
				Log.error("Create tire notifications.", e);
			}
			return added;
		});
	}
	
	@Override
	public boolean isModuleActive() {
		// The module counts as active only when the base class says so and integration is enabled.
		return super.isModuleActive() && integrationEnabled;
	}
	
	public boolean isPublic() {
		return integrationEnabled;
	}
	
	public static void setIntegrationEnabled(boolean integrationEnabled) {
		TireRegisterModule.integrationEnabled = integrationEnabled;
	}
	
	public static boolean isIntegrationEnabled() {
		return integrationEnabled;
	}
	
	public void setButtonDefaultVisible(boolean buttonDefaultVisible) {
		this.buttonDefaultVisible = buttonDefaultVisible;
	}
	
	public void action(Notification n) {
		// Brings the module to the front and reuses its component; if none is shown, the
		// notification is left untouched.
		TireRegisterModuleComponent component = (TireRegisterModuleComponent)MainWindow.getInstance().getMainToolBar().showModule(Modules.getInstance().getModule(TireRegisterModule.class));
		if (component == null) return;
				
		// Only tire notifications open a tab; the tire is reloaded first so the tab shows current
		// data, then the notification is hidden and removed.
		if (n.getUserObject() instanceof Tire) {
			AbstractDatabaseObject o = (AbstractDatabaseObject)n.getUserObject();
			Database.getInstance().getEntityHandler().load(o);
			component.addObjectTab((Tire)o);
			StatusBar.getInstance().hideNotifications();
			StatusBar.getInstance().removeNotification(n);
		}
	}
}
