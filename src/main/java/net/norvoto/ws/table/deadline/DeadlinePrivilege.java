package net.norvoto.ws.table.deadline;

import icon.tango.TangoIcon;

import java.util.Arrays;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;

import net.norvoto.ws.database.authorization.Privilege;
import net.norvoto.ws.table.TableBundle;

/**
 * Privileges of the deadlines module.
 */
public class DeadlinePrivilege {

	private static final ResourceBundle bundle = TableBundle.getResource();

	public static final String GROUP = bundle.getString("DEADLINES");

	/** Privilege for modifying the deadline settings. */
	public final static Privilege MODIFY_SETTINGS = new Privilege(GROUP, "deadline.modifySettings", bundle.getString("CHANGE_SETTINGS"), TangoIcon.get("emblems/emblem-system", 32));

	public final static Set<Privilege> PRIVILEGES = new HashSet<>(Arrays.asList(new Privilege[] {
		MODIFY_SETTINGS
	}));

	private DeadlinePrivilege() {
	}
}
