package net.norvoto.ws.thing.structure;

import icon.tango.TangoIcon;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.norvoto.ws.database.authorization.Privilege;
import net.norvoto.ws.thing.ThingBundle;

/**
 * Privileges for the thing
 */
public class ThingPrivilege {

	// group privilege
	public static final String GROUP = ThingBundle.getString("THING"); //$NON-NLS-1$

	// thing modify settings
	public static final Privilege MODIFY_SETTINGS = new Privilege(GROUP, "thing.modifySettings", //$NON-NLS-1$
			ThingBundle.getString("THING_CHANGE_SETTINGS"), TangoIcon.get("emblems/emblem-system", 32)); //$NON-NLS-1$ //$NON-NLS-2$

	// thing create
	public static final Privilege CREATE_NEW = new Privilege(GROUP, "thing.createNew", //$NON-NLS-1$
			ThingBundle.getString("THING_CREATE_THING"), TangoIcon.get("emblems/emblem-system", 32)); //$NON-NLS-1$ //$NON-NLS-2$

	// thing edit
	public static final Privilege EDIT = new Privilege(GROUP, "thing.edit", //$NON-NLS-1$
			ThingBundle.getString("THING_EDIT_THING"), TangoIcon.get("emblems/emblem-system", 32)); //$NON-NLS-1$ //$NON-NLS-2$

	// privilege list
	public static final Set<Privilege> PRIVILEGES = new HashSet<Privilege>(Arrays.asList(new Privilege[] {
			MODIFY_SETTINGS, CREATE_NEW, EDIT }));

	/**
	 * Disable public instance creation
	 */
	private ThingPrivilege() {}
}
