package net.norvoto.ws.table;

import icon.tango.TangoIcon;

import java.util.Arrays;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;

import net.norvoto.ws.database.authorization.Privilege;

/**
 * Container for table related privileges.
 * 
 */

@SuppressWarnings("PMD.FormalParameter")
public class TablePrivilege {

	/** Application bundle. */
	private static final ResourceBundle bundle = TableBundle.getResource();

	/** Group. */
	public static final String GROUP = bundle.getString("TABLE");

	/** Privilege for modifying of table settings. */
	public final static Privilege MODIFY_SETTINGS = new Privilege(GROUP, "table.modifySettings", bundle.getString("CHANGE_SETTINGS"), TangoIcon.get("emblems/emblem-system", 32));

	/** Standard set of privileges. */
	public final static Set<Privilege> PRIVILEGES = new HashSet<>(Arrays.asList(new Privilege[] {
		MODIFY_SETTINGS		
    }));

    /** Private constructor for utility class without object instances. */
    private TablePrivilege() {
    }
    
}
