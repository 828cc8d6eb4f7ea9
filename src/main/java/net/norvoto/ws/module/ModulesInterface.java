package net.norvoto.ws.module;

import java.util.List;

import net.norvoto.ws.system.ModuleInterface;

/**
 * Summary: Collection of application modules.
 */

public interface ModulesInterface {      
    
    /** Add module. */
    public void add(ModuleInterface m);

    /** Get all modules. */
    public List<ModuleInterface> getModules();

    /** Get first public module with visible button. */
    public ModuleInterface getFirstModuleToShow();
    
    /** Get first module assignable to the given class. */    
    public ModuleInterface getModule(Class moduleClass);

    /** Check module activity based on module class. */    
    public boolean isModuleActive(Class<? extends ModuleInterface> moduleClass);      
    
    /** Update modules. */
    public void update();
}
