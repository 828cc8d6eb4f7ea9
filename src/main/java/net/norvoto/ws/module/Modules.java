/*
 * Single shared registry holding modules in the order they were added and driving their lifecycle.
 * Startup calls doBeforeStart while not running, then start, which starts each module, loads its
 * settings and sets running, then doAfterStart, which runs only once running is set; stop saves
 * each module's settings before stopping it. Each per-module step is wrapped so one failing module
 * is logged and the others continue. add also registers splash icons and privileges, and a module
 * added while running goes through the whole startup sequence at once.
 */
package net.norvoto.ws.module;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.authorization.Privilege;
import net.norvoto.ws.system.ExtendedStartStopStatus;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.ModuleInterface;
import net.norvoto.ws.system.SplashFrame;

/**
 * Summary: Modules of application.
 *
 * <i>Implements: {@code ModulesInterface}, {@code ExtendedStartStopStatus}</i>
 */

public class Modules implements ModulesInterface, ExtendedStartStopStatus {

    public static final int MENU_CONTROL_MODIFIER = ActionEvent.CTRL_MASK; // Menu accelerator modifier mask.
    private static final Modules INSTANCE = new Modules();
    /**
     * Iteration follows insertion order, so lookups return the earliest added match; adding an
     * equal module again keeps its first position.
     */
    private final Set<ModuleInterface> modules = new LinkedHashSet<ModuleInterface>();
    private boolean running = false;

    private Modules() {
        
    }

    public static Modules getInstance() {
        return INSTANCE;
    }

    @Override
    public void add(ModuleInterface m) {
        if (m != null) {
            // Only modules that would get a visible toolbar button contribute a splash icon.
            if (m.isPublic() && m.isButtonVisible() && m.hasComponent()) {
                SplashFrame.addIcon(m.getIcon(22));
            }
            modules.add(m);
            // A privilege is registered only when authentication is on, the module needs one, and
            // both key and description are non-empty; it is filed under the module group name.
            if (DatabaseConfiguration.isAuthenticationEnabled() &&
                    m.isPrivilegeNeeded() &&
                    m.getModuleKey() != null && m.getModuleKey().length() > 0 &&
                    m.getDescription() != null && m.getDescription().length() > 0) {
                Database.getInstance().getMultiEngine().addPrivilege(new Privilege(ModuleBundle.getString("MODULE_GROUP_NAME"), m.getModuleKey(), m.getDescription(), m.getIcon(32)));
            }
            // Late additions run before-start, start, load settings and after-start in the same
            // order as startup; if any step throws, the remaining steps, including the toolbar
            // rebuild, are skipped and the error is logged.
            if (running) { //Module was added later when application started.
                try {
                    m.doBeforeStart();
                    m.start(); 
                    m.loadSettings();
                    m.doAfterStart();
                    if (MainWindow.getInstance().getMainToolBar() != null) {
                        MainWindow.getInstance().getMainToolBar().reinstallButtons();
                    }
                } catch (Exception e) {
                    Log.error("Add module after start.", e);
                }
            }
        }
    }

    @Override
    public List<ModuleInterface> getModules() {
        // Returns a new list, so callers can change it without touching the registry.
        return new ArrayList<ModuleInterface>(modules);
    }

    @Override
    public ModuleInterface getFirstModuleToShow() {
        for (ModuleInterface m : modules) {
            if (m.isPublic() && m.isButtonVisible()) {
                return m;
            }
        }
        return null;
    }

    @Override
    public ModuleInterface getModule(Class c) {
        for (ModuleInterface m : modules) {
            // Matches the given class or any subclass or implementor; the first match in insertion
            // order wins.
            if (c.isAssignableFrom(m.getClass())) {
                return m;
            }
        }
        return null;
    }

    public void start() {
        // Repeated calls do nothing once running.
        if (!running) {
            for (ModuleInterface m : modules) {
                try {
                    m.start();
                    m.loadSettings();
                } catch (Exception e) {
                    Log.error("Start module: " + m.getClass().getSimpleName(), e);
                }
            }
        }
        running = true;
    }

    public void stop() {
        if (running) {            
            for (ModuleInterface m : modules) {
                try {
                    // Settings are saved before stop, while the module is still running.
                    m.storeSettings();
                    m.stop();
                } catch (Exception e) {
                    Log.error("Stop module: " + m.getClass().getSimpleName(), e);
                }
            }
        }
        running = false;
    }    

    @Override
    public void update() {
        // Reloads every module's settings without a try block, so an exception from one module
        // ends the loop and reaches the caller.
        for (ModuleInterface m : modules) {
            m.loadSettings();
        }
    }

    public void doBeforeStart() {
        if (!running) {
            for (ModuleInterface m : modules) {
                try {
                    m.doBeforeStart();
                } catch (Exception e) {
                    Log.error("Do before start for " + m.getClass().getSimpleName(), e);
                }
            }
        }
    }

    public void doAfterStart() {
        if (running) {
            for (ModuleInterface m : modules) {
                try {
                    m.doAfterStart();
                } catch (Exception e) {
                    Log.error("Do after start for " + m.getClass().getSimpleName(), e);
                }
            }
        }        
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public boolean isModuleActive(Class<? extends ModuleInterface> moduleClass) {
        ModuleInterface module = getModule(moduleClass);
        // Unknown classes count as inactive instead of failing.
        if (module == null) {
            return false;
        }
        return module.isModuleActive();
    }    

}
