/*
 * Declares the "Tárgy" privilege group with a single privilege for modifying settings, and
 * collects the group's privileges into the PRIVILEGES set.
 */
package net.norvoto.problemreport.thing;

import icon.tango.TangoIcon;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.norvoto.ws.database.authorization.Privilege;

public class ThingPrivilege {
    
    public static final String GROUP = "Tárgy";

    public static final Privilege MODIFY_SETTINGS = new Privilege(GROUP, "thing.modifySettings", "Beállítások módosítása", TangoIcon.get("emblems/emblem-system", 32));
    
    /**
     * Any privilege added to this group must also be listed here to appear in PRIVILEGES.
     */
    public static final Set<Privilege> PRIVILEGES = new HashSet<Privilege>(Arrays.asList(MODIFY_SETTINGS));

    private ThingPrivilege() {
    }
}
