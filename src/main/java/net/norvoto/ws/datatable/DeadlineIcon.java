package net.norvoto.ws.datatable;

import icon.tango.TangoIcon;

import javax.swing.Icon;

/**
 * Icons of deadline states: a coming deadline, an expired one, and no deadline set.
 */
public final class DeadlineIcon {

	public static final Icon DEADLINE = TangoIcon.get("status/time", 16);
	public static final Icon DEADLINE_EXPIRED = TangoIcon.get("status/dialog-warning", 16);
	public static final Icon DEADLINE_INACTIVE = TangoIcon.get("actions/appointment-new", 16);

	private DeadlineIcon() {
	}
}
