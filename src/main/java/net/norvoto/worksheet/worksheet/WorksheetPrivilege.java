/*
 * Declares the fixed set of worksheet authorization privileges as static Privilege constants, each
 * built from the shared GROUP label, a dotted "worksheet.*" key, a label looked up in
 * WorksheetBundle and an icon, with many also passing a trailing boolean. Java runs these static
 * initializers once, in textual order, when the class is first used, so GROUP is ready before any
 * constant and every constant is ready before PRIVILEGES collects them. Callers use PRIVILEGES as
 * the registered set and read the single constants to check a right; the class itself is never
 * instantiated.
 */
package net.norvoto.worksheet.worksheet;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.ws.database.authorization.Privilege;

public class WorksheetPrivilege {

	/**
	 * Resolved once at class load from the bundle; it has to stay above the Privilege constants,
	 * because a constant declared before it would read it as null.
	 */
	public static final String						GROUP								= WorksheetBundle.getString("WORKSHEET");
	/**
	 * The first eight constants, down to EDIT_COMPLETED_WORKSHEET, use the four-argument
	 * constructor; every later one passes an explicit trailing boolean.
	 */
	public static final Privilege					MODIFY_SETTINGS						= new Privilege(GROUP, "worksheet.modifySettings", WorksheetBundle.getString("WORKSHEET_CHANGE_SETTINGS"),
																									TangoIcon.get("emblems/emblem-system", 32));
	public static final Privilege					CREATE_WORKSHEET					= new Privilege(GROUP, "worksheet.create", WorksheetBundle.getString("WORKSHEET_CREATE_WORKSHEET"),
																									TangoIcon.get("actions/list-add", 32));
	/**
	 * One edit privilege per worksheet state (reported, bid, template, pending, opened, completed,
	 * then closed and cancelled below), all sharing the same icon, so a new state needs its own
	 * constant here and an entry in PRIVILEGES.
	 */
	public static final Privilege					EDIT_REPORTED_WORKSHEET				= new Privilege(GROUP, "worksheet.editReported", WorksheetBundle.getString("WORKSHEET_EDIT_REPORTED"),
																									OnebitIcon.get("onebit_20", 32));
	public static final Privilege					EDIT_BID_WORKSHEET					= new Privilege(GROUP, "worksheet.editBid", WorksheetBundle.getString("WORKSHEET_EDIT_BID"),
																									OnebitIcon.get("onebit_20", 32));
	public static final Privilege					EDIT_TEMPLATE_WORKSHEET				= new Privilege(GROUP, "worksheet.editTemplate", WorksheetBundle.getString("WORKSHEET_EDIT_TEMPLATE"),
																									OnebitIcon.get("onebit_20", 32));
	public static final Privilege					EDIT_PENDING_WORKSHEET				= new Privilege(GROUP, "worksheet.editPending", WorksheetBundle.getString("WORKSHEET_EDIT_PENDING"),
																									OnebitIcon.get("onebit_20", 32));
	public static final Privilege					EDIT_OPENED_WORKSHEET				= new Privilege(GROUP, "worksheet.editOpened", WorksheetBundle.getString("WORKSHEET_EDIT_OPENED"),
																									OnebitIcon.get("onebit_20", 32));
	public static final Privilege					EDIT_COMPLETED_WORKSHEET			= new Privilege(GROUP, "worksheet.editCompleted", WorksheetBundle.getString("WORKSHEET_EDIT_COMPLETED"),
																									OnebitIcon.get("onebit_20", 32));
	/**
	 * From here on the trailing boolean is given explicitly: false for the closed and cancelled
	 * edits, cancel, delete, changing another user's owner and modifying others, true for the
	 * rest.
	 */
	public static final Privilege					EDIT_CLOSED_WORKSHEET				= new Privilege(GROUP, "worksheet.editClosed", WorksheetBundle.getString("WORKSHEET_EDIT_CLOSED"),
																									OnebitIcon.get("onebit_20", 32), false);
	/**
	 * The key says cancelled while the label key says invalid; it pairs with CANCEL_WORKSHEET's
	 * WORKSHEET_INVALIDATE_WORKSHEET label and with SEE_INVALID below.
	 */
	public static final Privilege					EDIT_CANCELLED_WORKSHEET			= new Privilege(GROUP, "worksheet.editCancelled", WorksheetBundle.getString("WORKSHEET_EDIT_INVALID"),
																									OnebitIcon.get("onebit_20", 32), false);
	/**
	 * Built with the same key "worksheet.editBid" and label as EDIT_BID_WORKSHEET, differing only
	 * in the trailing false, so the registered set carries the four-argument EDIT_BID_WORKSHEET
	 * for that key.
	 */
	public static final Privilege					EDIT_WORKSHEET_BID					= new Privilege(GROUP, "worksheet.editBid", WorksheetBundle.getString("WORKSHEET_EDIT_BID"),
																									OnebitIcon.get("onebit_20", 32), false);
	public static final Privilege					CANCEL_WORKSHEET					= new Privilege(GROUP, "worksheet.cancel",
																									WorksheetBundle.getString("WORKSHEET_INVALIDATE_WORKSHEET"),
																									OnebitIcon.get("onebit_33", 32), false);
	public static final Privilege					EDIT_WORKSHEET_DATES				= new Privilege(GROUP, "worksheet.editDates", WorksheetBundle.getString("WORKSHEET_CHANGE_DATES"),
																									OnebitIcon.get("onebit_33", 32), true);
	public static final Privilege					DELETE_WORKSHEET					= new Privilege(GROUP, "worksheet.delete", WorksheetBundle.getString("WORKSHEET_DELETE_WORKSHEET"),
																									TangoIcon.get("actions/edit-delete", 32), false);
	/**
	 * The internal-notes and owner-change privileges use the apps/gpg icon at size 22, where every
	 * other constant asks for 32.
	 */
	public static final Privilege					INTERNAL_NOTES						= new Privilege(GROUP, "worksheet.internalNotes",
																									WorksheetBundle.getString("WORKSHEET_ACCESS_INTERNAL_NOTES"),
																									TangoIcon.get("apps/gpg", 22), true);

	/**
	 * Owner changes are split by whose worksheet it is: another user's, the caller's own, or one
	 * with no owner; of the three only the first passes false.
	 */
	public static final Privilege					SET_OWNER_OTHERS					= new Privilege(GROUP, "worksheet.setOwnerOthers",
																									WorksheetBundle.getString("WORKSHEET_CHANGE_OWNER_OF_OTHERS"),
																									TangoIcon.get("apps/gpg", 22), false);
	public static final Privilege					SET_OWNER_OWN						= new Privilege(GROUP, "worksheet.setOwnerOwn", WorksheetBundle.getString("WORKSHEET_CHANGE_OWNER_OF_OWN"),
																									TangoIcon.get("apps/gpg", 22), true);
	public static final Privilege					SET_OWNER_NO_OWNER					= new Privilege(GROUP, "worksheet.setOwnerNoOwner",
																									WorksheetBundle.getString("WORKSHEET_CHANGE_OWNER_OF_OWNERLESS"),
																									TangoIcon.get("apps/gpg", 22), true);

	/**
	 * Modifying and seeing follow the same owner split as above, and of these four only
	 * MODIFY_OTHERS passes false.
	 */
	public static final Privilege					MODIFY_OTHERS						= new Privilege(GROUP, "worksheet.modifyOthers", WorksheetBundle.getString("WORKSHEET_EDIT_OTHERS"),
																									OnebitIcon.get("onebit_20", 32), false);
	public static final Privilege					MODIFY_NO_OWNER						= new Privilege(GROUP, "worksheet.modifyNoOwner",
																									WorksheetBundle.getString("WORKSHEET_EDIT_NO_OWNER"),
																									OnebitIcon.get("onebit_20", 32), true);

	public static final Privilege					SEE_OTHERS							= new Privilege(GROUP, "worksheet.seeOthers", WorksheetBundle.getString("WORKSHEET_SEE_OTHERS"),
																									TangoIcon.get("actions/edit-find", 32), true);
	public static final Privilege					SEE_NO_OWNER						= new Privilege(GROUP, "worksheet.seeNoOwner", WorksheetBundle.getString("WORKSHEET_SEE_NO_OWNER"),
																									TangoIcon.get("actions/edit-find", 32), true);

	/**
	 * One state-change privilege per state; unlike the edit and see groups there is none for the
	 * template state, and cancelling is covered by CANCEL_WORKSHEET.
	 */
	public static final Privilege					SET_PENDING							= new Privilege(GROUP, "worksheet.setPending", WorksheetBundle.getString("WORKSHEET_SET_PENDING"),
																									TangoIcon.get("actions/edit-find", 32), true);
	public static final Privilege					SET_OPENED							= new Privilege(GROUP, "worksheet.setOpened", WorksheetBundle.getString("WORKSHEET_SET_OPENED"),
																									TangoIcon.get("actions/edit-find", 32), true);
	public static final Privilege					SET_COMPLETED						= new Privilege(GROUP, "worksheet.setCompleted", WorksheetBundle.getString("WORKSHEET_SET_COMPLETED"),
																									TangoIcon.get("actions/edit-find", 32), true);
	public static final Privilege					SET_CLOSED							= new Privilege(GROUP, "worksheet.setClosed", WorksheetBundle.getString("WORKSHEET_SET_CLOSED"),
																									TangoIcon.get("actions/edit-find", 32), true);
	public static final Privilege					SET_REPORTED						= new Privilege(GROUP, "worksheet.setReported", WorksheetBundle.getString("WORKSHEET_SET_REPORTED"),
																									TangoIcon.get("actions/edit-find", 32), true);
	public static final Privilege					SET_BID								= new Privilege(GROUP, "worksheet.setBid", WorksheetBundle.getString("WORKSHEET_SET_BID"),
																									TangoIcon.get("actions/edit-find", 32), true);

	/**
	 * One visibility privilege per state, here including template and invalid; they reuse the find
	 * icon of the SET_ group.
	 */
	public static final Privilege					SEE_PENDING							= new Privilege(GROUP, "worksheet.seePending", WorksheetBundle.getString("WORKSHEET_SEE_PENDING"),
																									TangoIcon.get("actions/edit-find", 32), true);
	public static final Privilege					SEE_OPENED							= new Privilege(GROUP, "worksheet.seeOpened", WorksheetBundle.getString("WORKSHEET_SEE_OPENED"),
																									TangoIcon.get("actions/edit-find", 32), true);
	public static final Privilege					SEE_COMPLETED						= new Privilege(GROUP, "worksheet.seeCompleted", WorksheetBundle.getString("WORKSHEET_SEE_COMPLETED"),
																									TangoIcon.get("actions/edit-find", 32), true);
	public static final Privilege					SEE_CLOSED							= new Privilege(GROUP, "worksheet.seeClosed", WorksheetBundle.getString("WORKSHEET_SEE_CLOSED"),
																									TangoIcon.get("actions/edit-find", 32), true);
	public static final Privilege					SEE_INVALID							= new Privilege(GROUP, "worksheet.seeInvalid", WorksheetBundle.getString("WORKSHEET_SEE_INVALID"),
																									TangoIcon.get("actions/edit-find", 32), true);
	public static final Privilege					SEE_REPORTED						= new Privilege(GROUP, "worksheet.seeReported", WorksheetBundle.getString("WORKSHEET_SEE_REPORTED"),
																									TangoIcon.get("actions/edit-find", 32), true);
	public static final Privilege					SEE_BID								= new Privilege(GROUP, "worksheet.seeBid", WorksheetBundle.getString("WORKSHEET_SEE_BID"),
																									TangoIcon.get("actions/edit-find", 32), true);
	/**
	 * Last constant declared; PRIVILEGES sits below this line so that its initializer reads every
	 * constant after it is built, whereas moving it above them would fill the set with nulls.
	 */
	public static final Privilege					SEE_TEMPLATE						= new Privilege(GROUP, "worksheet.seeTemplate", WorksheetBundle.getString("WORKSHEET_SEE_TEMPLATE"),
																									TangoIcon.get("actions/edit-find", 32), true);

	/**
	 * Private so the class serves only as a holder of constants.
	 */
	private WorksheetPrivilege() {
		super();
	}

	/**
	 * Lists which constants are registered. EDIT_WORKSHEET_BID is declared but not listed. The
	 * order in the source means nothing, because HashSet does not
	 * keep it.
	 */
	public static final Set<Privilege> PRIVILEGES = new HashSet<Privilege>(Arrays.asList(
			MODIFY_SETTINGS,

			CREATE_WORKSHEET, EDIT_REPORTED_WORKSHEET, EDIT_BID_WORKSHEET, EDIT_TEMPLATE_WORKSHEET,
			EDIT_PENDING_WORKSHEET, EDIT_OPENED_WORKSHEET, EDIT_COMPLETED_WORKSHEET, EDIT_CLOSED_WORKSHEET, EDIT_CANCELLED_WORKSHEET,
			CANCEL_WORKSHEET, EDIT_WORKSHEET_DATES, DELETE_WORKSHEET, INTERNAL_NOTES,

			SET_OWNER_OTHERS, SET_OWNER_OWN, SET_OWNER_NO_OWNER,

			MODIFY_OTHERS, MODIFY_NO_OWNER, SEE_OTHERS, SEE_NO_OWNER,

			SET_PENDING, SET_OPENED, SET_COMPLETED, SET_CLOSED, SET_REPORTED, SET_BID,

			SEE_PENDING, SEE_OPENED, SEE_COMPLETED, SEE_CLOSED, SEE_INVALID, SEE_REPORTED, SEE_BID, SEE_TEMPLATE
			));

}
