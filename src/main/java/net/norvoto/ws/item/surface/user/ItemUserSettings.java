/*
 * Keeps three per-user boolean item options in the shared Settings store. The static accessors
 * read the stored value or fall back to the default constants. An instance holds editable copies:
 * load() fills them from the store and store() writes all three back, so call load() before
 * editing. Changing any key string leaves values already stored under the old key unread.
 */
package net.norvoto.ws.item.surface.user;

import net.norvoto.ws.system.Settings;

/**
 * ITEM USER SETTINGS
 * 
 * 		User settings.
 * 
 */
public class ItemUserSettings {

	public static final String SEPARATE_LIST_TABS_KEY = "item.separateListTabs";
	
	public static final String WARNING_BY_USED_FACTORY_NUMBER_KEY = "item.usedFactoryNumberWarning";
	
	public static final String WARNING_BY_USED_BARCODE_KEY = "item.usedBArcodeWarning";
	
	// DEFAULT VALUES
	
	public static final boolean SEPARATE_LIST_TABS_DEFAULT = true;
	
	public static final boolean WARNING_BY_USED_FACTORY_NUMBER_DEFAULT = true;
	
	public static final boolean WARNING_BY_USED_BARCODE_DEFAULT = true;
	
	// VARIABLES
	
	public boolean separateListTabs;
	public boolean warningByUsedFactoryNumber;
	public boolean warningByUsedBarcode;
	
	/**
	 * Load settings.
	 */
	public void load() {
		separateListTabs = isSeparateListTabs();
		warningByUsedFactoryNumber = isWarningByUsedFactoryNumber();
		warningByUsedBarcode = isWarningByUsedBarcode();
	}
	
	/**
	 * Store settings.
	 */
	public void store() {
		Settings.getInstance().set(SEPARATE_LIST_TABS_KEY, separateListTabs);
		Settings.getInstance().set(WARNING_BY_USED_FACTORY_NUMBER_KEY, warningByUsedFactoryNumber);
		Settings.getInstance().set(WARNING_BY_USED_BARCODE_KEY, warningByUsedBarcode);
	}
	
	// ACCESSORS
	
	public static boolean isSeparateListTabs() {
		return Settings.getInstance().get(SEPARATE_LIST_TABS_KEY, SEPARATE_LIST_TABS_DEFAULT);
	}
	
	public static boolean isWarningByUsedFactoryNumber() {
		return Settings.getInstance().get(WARNING_BY_USED_FACTORY_NUMBER_KEY, WARNING_BY_USED_FACTORY_NUMBER_DEFAULT);
	}
	
	public static boolean isWarningByUsedBarcode() {
		return Settings.getInstance().get(WARNING_BY_USED_BARCODE_KEY, WARNING_BY_USED_BARCODE_DEFAULT);
	}
	
}
