/*
 * Plain ArrayList of ModuleFunction entries with no added behaviour.
 */
package net.norvoto.ws.module.function;

import java.util.ArrayList;

public class ModuleFunctionList extends ArrayList<ModuleFunction> {
    
}
