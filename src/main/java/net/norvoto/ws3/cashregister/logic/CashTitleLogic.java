package net.norvoto.ws3.cashregister.logic;

import icon.tango.TangoIcon;

import javax.swing.Icon;

import net.norvoto.commons.StringUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.system.Log;
import net.norvoto.ws3.cashregister.database.CashTitleEntityHandler;
import net.norvoto.ws3.cashregister.exception.CashException;
import net.norvoto.ws3.cashregister.exception.InternalErrorException;
import net.norvoto.ws3.cashregister.structure.CashGeneralSettings;
import net.norvoto.ws3.cashregister.structure.CashTitle;
import net.norvoto.ws3.cashregister.structure.CashTitleType;

/**
 * A direct title logic. Title is the short description of a certificate.
 * 
 */
public class CashTitleLogic extends CashAbstractLogic {

	/**
	 * Get the title icon.
	 */
	public static Icon getIcon(int size) {
		return TangoIcon.get("actions/paragraph", size);
	}

	/**
	 * Store or update a title.
	 */
	public static void merge(CashTitle item) throws CashException {
		// A null id marks a title not yet stored.
		if (item.id == null) {
			store(item);
		} else {
			update(item);
		}
	}

	/**
	 * Store a title.
	 */
	public static void store(CashTitle item) throws CashException {
		nullParameterCheck(item);

		roundValueCheck(item);

		databaseStore(item, "Cash title store.");
	}

	/**
	 * Update a title.
	 */
	public static void update(CashTitle item) throws CashException {
		nullParameterCheck(item);
		nullIdCheck(item);

		roundValueCheck(item);

		databaseStore(item, "Cash title store.");
	}

	/**
	 * Delete a title.
	 */
	public static void delete(CashTitle item) throws CashException {
		nullParameterCheck(item);
		nullIdCheck(item);

		databaseDelete(item, "Cash title delete.");
	}

	/**
	 * Check if the title is correctly rounded.
	 */
	protected static void roundValueCheck(CashTitle title) throws InternalErrorException {
		// An unrounded value is refused only when the settings demand rounded values; otherwise it
		// is stored as given.
		if (!Format.hasCashPrecision(title.value)) {
			CashGeneralSettings generalSettings = CashGeneralSettingsLogic.loadCashGeneralSettings();
			if (generalSettings.acceptOnlyRounded) {
				throw new InternalErrorException("Title value is not rounded.");
			}
		}
	}

	/**
	 * Tries to find a title with given information. Returns null if it could not be found.
	 */
	public static CashTitle findTitleFor(CashTitleType type, String description) {
		// Null type or empty description is logged and treated as not found, with no exception.
		if (type == null || StringUtils.isNullOrEmpty(description)) {
			Log.error("Bad type or desctiption.");
			return null;
		}

		return CashTitleEntityHandler.findTitleForTypeAndDescription(type, description);
	}

	/**
	 * Tries to find a title with given information. If title could not be found a new one is created.
	 */
	public static CashTitle findTitleForOrCreate(CashTitleType type, String description) {
		// Invalid input returns null, so callers must handle null even from the creating variant.
		if (type == null || StringUtils.isNullOrEmpty(description)) {
			Log.error("Bad type or desctiption.");
			return null;
		}

		CashTitle title = CashTitleEntityHandler.findTitleForTypeAndDescription(type, description);
		if (title == null) {
			title = new CashTitle();
			title.titleType = type;
			title.description = description;
			// The new title is stored directly, skipping the rounding check applied by store.
			Database.getInstance().getEntityHandler().store(title);
		}

		return title;
	}

}
