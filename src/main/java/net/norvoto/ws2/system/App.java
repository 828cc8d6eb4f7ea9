/*
 * Boots and shuts down the desktop application through static calls. staticStart prepares look and
 * feel, locale, fonts, the Info instance, the application lock, splash, settings dialog and
 * database, and creates the main window and welcome object; start then runs each component's start
 * in a fixed order. The private start, stop, doBeforeStart and doAfterStart helpers act only on
 * objects implementing the lifecycle interfaces, and they log each failure instead of passing it
 * on. stop and restart share appStop, which tears components down in reverse order and lets the
 * process exit only when the database really stopped. The welcome and report objects and the
 * welcome flag are shared state, and must be set between staticStart and start.
 */
package net.norvoto.ws2.system;

import java.awt.KeyboardFocusManager;
import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import net.norvoto.commons.AppLock;
import net.norvoto.swings.AltBugFixKeyEventDispatcher;
import net.norvoto.swings.NumberEditorCaretPositioner;
import net.norvoto.ws.system.AppSwitch;
import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.font.Fonts;
import net.norvoto.ws.image.logo.LogoDataStructure;
import net.norvoto.ws.locale.Language;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.status.StatusBar;
import net.norvoto.ws.system.DefaultFontSize;
import net.norvoto.ws.system.ExtendedStartStopStatus;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.InfoAdapter;
import net.norvoto.ws.system.InfoInterface;
import net.norvoto.ws.system.Localization;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.Report;
import net.norvoto.ws.system.ReportInterface;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.system.SplashFrame;
import net.norvoto.ws.system.StartStop;
import net.norvoto.ws.system.StartStopRestart;
import net.norvoto.ws.system.StartStopStatus;
import net.norvoto.ws.system.WelcomeInterface;

/**
 * Klasa App.
 */
public final class App {
	
	/**
	 * Created in staticStart on the event dispatch thread when welcomeEnabled is true, so a
	 * setWelcome call only sticks if it comes after staticStart and before start.
	 */
	private static WelcomeInterface welcome;
	
	/**
	 * staticStart always assigns a new Report, so setReport takes effect only when called after
	 * staticStart and before start sets running.
	 */
	private static ReportInterface report;
	
	/**
	 * Set at the end of start even when a step inside it threw; from then on setReport and
	 * setWelcome log and ignore changes.
	 */
	private static boolean running = false;
	
	/**
	 * Must be set before staticStart: when false, neither the main window nor the welcome object
	 * is created there, and start and appStop skip the welcome.
	 */
	private static boolean welcomeEnabled = true;
	
	/**
	 * Only stored and returned by this class; nothing here runs it.
	 */
	private static Runnable remoteHelper;
	
	/**
	 * Startuje aplikację.
	 */
	public static void staticStart(Class<? extends InfoInterface> infoClass, String splashPath) {
		
		// Any exception from these steps prints its trace and ends the process with status -1.
		try  {
			
			// look and feel
			 setLookAndFeel();
			
			// domyślny rozmiar czcionki
			DefaultFontSize.override();
			
			// jezyk
			Language.check();
			
			// bug z klawiszem alt
			KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new AltBugFixKeyEventDispatcher());
			
			// domyślny przycisk jest aktywny, nawet gdy nie ma fokusa
			UIManager.put("Button.defaultButtonFollowsFocus", Boolean.TRUE);
			
			// lokalizacja
			Localization.localize();
			
			// rejestracja czcionek
			Fonts.register();
			
			// A null class falls back to InfoAdapter; the class is created through its no-argument
			// constructor, and a failure there ends up in the catch below.
			if (infoClass == null) {
				infoClass = InfoAdapter.class;
			}
			
			Info.setInstance(infoClass.newInstance());
			
			// lock aplikacji
			AppLock.lock(true);
			
			// splash
			SplashFrame.setPath(splashPath);
			SplashFrame.start();
			
			NumberEditorCaretPositioner.install();
			
			// The settings dialog is a Swing component, so it is built on the event dispatch
			// thread through the helper below.
			invokeAndWait(() -> {
				
				// okno ustawień
				Settings.getInstance().setSettingsDialog(new SettingsDialog());
			});
			
			// These options are set before Database.staticStart so they are already in place when
			// it runs.
			DatabaseConfiguration.setCreateDatabaseInMemoryEnabled(false);
			DatabaseConfiguration.setAuthenticationEnabled(true);
			
			// baza danych
			Database.staticStart();
			
			// modul dostępu
			AppSwitch.register(new StopApp());
			
			// powitanie
			if (welcomeEnabled) {
				
				// The main window is installed only on this path, so with the welcome disabled the
				// program must install MainWindow itself before start.
				invokeAndWait(() -> {
					
					// główne okno
					MainWindow.setInstance(new FrameAdapter());
					
					welcome = new Welcome();
				});
			}
			
			// raporty
			report = new Report();
		}
		catch (Exception e) {
			
			e.printStackTrace();
			System.exit(-1);
		}
	}
	
	/**
	 * Registered as the AppSwitch, so that the database's and the access module's own stop or
	 * restart request runs the full application shutdown.
	 */
	private static class StopApp implements StartStopRestart {
		
		/**
		 * Does nothing; only stop and restart are forwarded to App.
		 */
		@Override
		public void start() {
			
		}
		
		@Override
		public void stop() {
			
			App.stop();
		}
		
		@Override
		public void restart() {
			
			App.restart();
		}
	}
	
	/**
	 * Startuje aplikację.
	 */
	public static void start() {
		
		// Order is splash off, the modules' before hook, settings, welcome, database,
		// configuration, modules, main window, status bar, reports, then the modules' after hook;
		// appStop undoes it in reverse. Each helper catches its own exceptions, so one failing
		// component does not prevent the others from starting.
		try  {

			// splash
			SplashFrame.stop();
			
			// zjawka
			doBeforeStart(Modules.getInstance());
			
			// logo jako dane
			Database.getInstance().registerDataStructure(LogoDataStructure.class);
			
			// ustawienia
			start(Settings.getInstance());
			
			// powitanie
			if (welcomeEnabled) {
				start(welcome);
			}
			
			// baza danych
			start(Database.getInstance());
			
			// konfiguracja
			start(Configuration.getInstance());
			
			// zjawka
			start(Modules.getInstance());
			
			// główne okno
			start(MainWindow.getInstance());
			
			// pasek statusu
			start(StatusBar.getInstance());
			
			// raporty
			start(report);
			
			// zjawka po
			doAfterStart(Modules.getInstance());
		}
		catch (Exception e) {
			
		}
		
		// Reached even when a step threw, so setReport and setWelcome are locked from here on.
		running = true;
	}
	
	/**
	 * Returns true when the database actually stopped and everything else was shut down. Returns
	 * false when the database is still running after its stop; in that case modules, main window
	 * and reports are started again and the window refreshed, so the user keeps working.
	 */
	private static boolean appStop() {
		
		// An open archive is closed before any component is stopped.
		if (Database.getInstance().getArchiveHandler().isArchive()) Database.getInstance().getArchiveHandler().closeArchive();
		
		// The user interface components are stopped only while the database runs; if it is already
		// down they are left untouched.
		if (Database.getInstance().isRunning()) {
			
			// raporty
			stop(report);
			
			// pasek statusu
			stop(StatusBar.getInstance());
			
			// główne okno
			stop(MainWindow.getInstance());
			
			// zjawka
			stop(Modules.getInstance());
		}
		
		// baza danych
		stop(Database.getInstance());
		
		// If the database did not stop, the shutdown is abandoned and the components stopped above
		// are restarted in start order.
		if (Database.getInstance().isRunning()) {
			
			// zjawka
			start(Modules.getInstance());
			
			// główne okno
			start(MainWindow.getInstance());
			
			// raporty
			start(report);
			
			// zjawka po
			doAfterStart(Modules.getInstance());
			
			// uaktualnienie fasady
			MainWindow.getInstance().update(false);
			
			return false;
		}
		
		// powitanie
		if (welcomeEnabled) {
			stop(welcome);
		}
		
		// konfiguracja
		stop(Configuration.getInstance());
		
		// ustawienia
		stop(Settings.getInstance());
		
		return true;
	}
	
	/**
	 * Stopuje aplikację.
	 */
	public static void stop() {
		
		try  {
			
			// Exits with status 0 only when appStop returns true; any exception is swallowed and
			// the process keeps running.
			if (appStop()) System.exit(0);
		}
		catch (Exception e) {
			
		}
	}
	
	/**
	 * Restartuje aplikację.
	 */
	public static void restart() {
		
		try  {
			
			// A new JVM is launched only after a complete shutdown. It uses the current java.home,
			// picks javaw on Windows and java elsewhere, repeats this JVM's input arguments and
			// runs the jar named by Info; on Linux the command is java.home/bin/java, the JVM
			// arguments, -jar and the executable name.
			if (appStop()) {
				
				try {
					
					String javaBin = System.getProperty("java.home") + File.separator + "bin" + File.separator + (System.getProperty("os.name").startsWith("Windows") ? "javaw" : "java");
					
					ArrayList<String> command = new ArrayList<>();
					command.add(javaBin);
					
					for (String jvmArg : ManagementFactory.getRuntimeMXBean().getInputArguments()) {
						command.add(jvmArg);
					}
					
					command.add("-jar");
					command.add(Info.getInstance().getExecutableName());
					
					ProcessBuilder builder = new ProcessBuilder(command);
					// The child process is not waited for; the finally block exits this JVM
					// whether or not the launch succeeded.
					builder.start();
				}
				catch (IOException ex) {
					
					System.err.println("Restart start error. Exception: " + ex.getMessage() + ". Original exception: " + ex.getMessage() + ".");
				}
				finally {
					
					System.exit(0);
				}
			}
		}
		catch (Exception e) {
			
		}
	}
	
	/**
	 * Runs doBeforeStart only on an ExtendedStartStopStatus that is not yet running. Errors are
	 * logged, and if logging itself fails both messages go to standard error.
	 */
	private static void doBeforeStart(Object o) {
		
		try {
			
			if (!(o instanceof ExtendedStartStopStatus)) {
				return;
			}
			
			if (!((ExtendedStartStopStatus) o).isRunning()) {
				
				((ExtendedStartStopStatus) o).doBeforeStart();
				return;
			}
		}
		catch (Exception e) {
			
			try {
				
				Log.error("Do before start of " + o.getClass().getName(), e);
			}
			catch (Exception ex) {
				
				System.err.println("Logging before start error. Class: " + o.getClass().getName() + ". Exception: " + ex.getMessage() + ". Original exception: " + e.getMessage() + ".");
			}
		}
	}
	
	/**
	 * Starts any StartStop; one that also reports its status is started only when it is not
	 * running, so appStop's restart pass skips components that are still up. Null or unrelated
	 * objects fail the instanceof test and are ignored.
	 */
	private static void start(Object o) {
		
		try {
			
			if (!(o instanceof StartStop)) {
				return;
			}
			
			if (!(o instanceof StartStopStatus) || !((StartStopStatus) o).isRunning()) {
				
				((StartStop) o).start();
				
				return;
			}
		}
		catch (Exception e) {
			
			try {
				
				Log.error("Starting " + o.getClass().getName(), e);
			}
			catch (Exception ex) {
				
				System.err.println("Logging start error. Class: " + o.getClass().getName() + ". Exception: " + ex.getMessage() + ". Original exception: " + e.getMessage() + ".");
			}
		}
	}
	
	/**
	 * The opposite check to doBeforeStart: the hook runs only once the object reports it is
	 * running, so it is skipped when that object's start failed.
	 */
	private static void doAfterStart(Object o) {
		
		try {
			
			if (!(o instanceof ExtendedStartStopStatus)) {
				return;
			}
			
			if (((ExtendedStartStopStatus) o).isRunning()) {
				
				((ExtendedStartStopStatus) o).doAfterStart();
				return;
			}
		}
		catch (Exception e) {
			
			try {
				
				Log.error("Do after start of " + o.getClass().getName(), e);
			}
			catch (Exception ex) {
				
				System.err.println("Logging after start error. Class: " + o.getClass().getName() + ". Exception: " + ex.getMessage() + ". Original exception: " + e.getMessage() + ".");
			}
		}
	}
	
	/**
	 * Stops any StartStop; one that reports its status is stopped only while running, and one
	 * without status is always stopped.
	 */
	private static void stop(Object o) {
		
		try  {
			
			if (!(o instanceof StartStop)) {
				return;
			}
			
			if (!(o instanceof StartStopStatus) || ((StartStopStatus) o).isRunning()) {
				
				((StartStop) o).stop();
				return;
			}
		}
		catch (Exception e) {
			
			try {
				
				Log.error("Stopping " + o.getClass().getName(), e);
			}
			catch (Exception ex) {
				
				System.err.println("Logging stop error. Class: " + o.getClass().getName() + ". Exception: " + ex.getMessage() + ". Original exception: " + e.getMessage() + ".");
			}
		}
	}
	
	/**
	 * Zwraca obiekt raportów.
	 */
	public static ReportInterface report() {
		
		return report;
	}
	
	/**
	 * Zwraca powitanie.
	 */
	public static WelcomeInterface welcome() {
		
		return welcome;
	}
	
	/**
	 * Ustawia obiekt raportów przed startem. 
	 */
	public static void setReport(ReportInterface r) {
		
		// Null is rejected before the running check, so it throws even after start.
		if (r == null) throw new NullPointerException();
		
		// After start the change is logged and ignored rather than thrown.
		if (running) {
			Log.error("Set report after start.");
			return;
		}
		
		report = r;
	}
	
	/**
	 * Ustawia powitanie przed startem. 
	 */
	public static void setWelcome(WelcomeInterface w) {
		
		if (w == null) throw new NullPointerException();
		
		if (running) {
			Log.error("Set welcome after start.");
			return;
		}
		
		welcome = w;
	}
	
	private App() {}
	
	/**
	 * The programs call staticStart from their main frame's static block, which already runs on
	 * the event dispatch thread; there the work is done directly, as invokeAndWait would throw.
	 */
	private static void invokeAndWait(Runnable r) throws Exception {
		
		if (SwingUtilities.isEventDispatchThread()) r.run();
		else SwingUtilities.invokeAndWait(r);
	}
	
	/**
	 * LookAndFeel, wygląd.
	 */
	private static void setLookAndFeel() {
		
		// Nimbus is chosen if installed; if it is not, nothing changes and the default stays. Only
		// an exception while setting it leads to the cross-platform look and feel.
		try {

			for (UIManager.LookAndFeelInfo i : UIManager.getInstalledLookAndFeels()) {
				
				if ("Nimbus".equals(i.getName())) {
				    
				    UIManager.setLookAndFeel(i.getClassName());
				    break;
				}
			}
		}
		catch (Exception e) {
			
			Log.warning("Load Nimbus look and feel.", e);
		    try {
		    	
		        UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
		    }
		    catch (Exception ex) {
		    	
		    	Log.error("Load cross platform look and feel.", ex);
		    }
		}
	}

	/**
	 * Affects window and welcome creation only when called before staticStart.
	 */
	public static void setWelcomeEnabled(boolean welcomeEnabled) {
		
		App.welcomeEnabled = welcomeEnabled;
	}

	public static void setRemoteHelper(Runnable runnable) {
		
		remoteHelper = runnable;
	}

	public static Runnable getRemoteHelper() {
		
		return remoteHelper;
	}
}
