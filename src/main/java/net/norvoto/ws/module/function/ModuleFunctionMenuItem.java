/*
 * Builds a menu item with the function's name and 16-pixel icon, its key code as the mnemonic when
 * one is set, and the function as the listener.
 */
package net.norvoto.ws.module.function;

import javax.swing.JMenuItem;

public class ModuleFunctionMenuItem extends JMenuItem {
    
    public ModuleFunctionMenuItem(ModuleFunction moduleFunction) {
        super(moduleFunction.getName(), moduleFunction.getIcon(16));
        if (moduleFunction.getKey() != null) {
            setMnemonic(moduleFunction.getKey());
        }
        addActionListener(moduleFunction);
    }
    
}
