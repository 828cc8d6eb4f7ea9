package net.norvoto.ws.thing.structure;

import icon.general.GeneralIcon;
import icon.tango.TangoIcon;

import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;

import net.norvoto.ws.thing.ThingBundle;
import net.norvoto.ws.type.IconType;

/**
 * The type thing category
 */
public class ThingCategory extends IconType {

	// thing category car
	public static final ThingCategory CAR = new ThingCategory(0, ThingBundle.getString("THING_CATEGORY_CAR"), true); //$NON-NLS-1$

	// thing category motorbyke
	public static final ThingCategory MOTORBYKE = new ThingCategory(1, ThingBundle.getString("THING_CATEGORY_MOTORBYKE")); //$NON-NLS-1$

	// thing category machine
	public static final ThingCategory MACHINERY = new ThingCategory(2, ThingBundle.getString("THING_CATEGORY_MACHINERY")); //$NON-NLS-1$

	// thing category byke
	public static final ThingCategory BYKE = new ThingCategory(3, ThingBundle.getString("THING_CATEGORY_BYKE")); //$NON-NLS-1$

	// thing category tv
	public static final ThingCategory TV = new ThingCategory(4, ThingBundle.getString("THING_CATEGORY_TV")); //$NON-NLS-1$

	// thing category device
	public static final ThingCategory DEVICE = new ThingCategory(5, ThingBundle.getString("THING_CATEGORY_DEVICE"), true); //$NON-NLS-1$

	// thing category furniture
	public static final ThingCategory FURNITURE = new ThingCategory(6, ThingBundle.getString("THING_CATEGORY_FURNITURE")); //$NON-NLS-1$

	// thing category piece
	public static final ThingCategory PIECE = new ThingCategory(7, ThingBundle.getString("THING_CATEGORY_PIECE")); //$NON-NLS-1$

	// thing category computer
	public static final ThingCategory COMPUTER = new ThingCategory(8, ThingBundle.getString("THING_CATEGORY_COMPUTER"), true); //$NON-NLS-1$

	// thing category software
	public static final ThingCategory SOFTWARE = new ThingCategory(9, ThingBundle.getString("THING_CATEGORY_SOFTWARE")); //$NON-NLS-1$

	// thing category generic
	public static final ThingCategory GENERAL = new ThingCategory(10, ThingBundle.getString("THING_CATEGORY_GENERAL")); //$NON-NLS-1$

	// thing category bag
	public static final ThingCategory BAG = new ThingCategory(11, ThingBundle.getString("THING_CATEGORY_BAG")); //$NON-NLS-1$

	// thing category plant
	public static final ThingCategory PLANT = new ThingCategory(12, ThingBundle.getString("THING_CATEGORY_PLANT")); //$NON-NLS-1$

	// thing category nest
	public static final ThingCategory NEST = new ThingCategory(13, ThingBundle.getString("THING_CATEGORY_NEST")); //$NON-NLS-1$

	// thing category asset management
	public static final ThingCategory ASSET = new ThingCategory(14, ThingBundle.getString("THING_CATEGORY_ASSET_MANAGEMENT")); //$NON-NLS-1$

	// thing category species catalog
	public static final ThingCategory SPECIES = new ThingCategory(15, ThingBundle.getString("THING_CATEGORY_SPECIES")); //$NON-NLS-1$

	// list of defined categories
	public static final List<ThingCategory> CATEGORIES = Arrays.asList(new ThingCategory[] { CAR, MOTORBYKE, MACHINERY,
			BYKE, TV, DEVICE, FURNITURE, PIECE, COMPUTER, SOFTWARE, GENERAL, BAG, PLANT, NEST, ASSET, SPECIES });

	// category priority
	private final boolean priority;

	/**
	 * Constructor for the thing category
	 * 
	 * @param value
	 *        value of the category
	 * @param name
	 *        name of the category
	 * @param priority
	 *        priority of the category
	 */
	private ThingCategory(final Integer value, final String name, final boolean priority) {
		// The icon argument is passed as null because this class overrides getIcon and picks the
		// icon per category and size on each call, so no fixed icon is stored in the parent.
		super(value, name, null);

		// Only CAR, DEVICE and COMPUTER are built with this flag set to true; every other constant
		// goes through the two-argument constructor, which passes false.
		this.priority = priority;
	}

	/**
	 * Constructor for the thing category
	 * 
	 * @param value
	 *        value of the category
	 * @param name
	 *        name of the category
	 */
	private ThingCategory(final Integer value, final String name) {
		// Defaults the priority flag to false, so a new constant only needs the three-argument
		// form when it should be marked as a priority category.
		this(value, name, false);
	}

	/**
	 * Returns the icon of the category with a specific size
	 * 
	 * @param size
	 *        icon size
	 * @return icon of the category
	 */
	@Override
	public ImageIcon getIcon(final int size) {

		// check if the category is car
		if (this == CAR) {

			// return icon
			return TangoIcon.get("apps/truck-front", size);
		}
		// check if the category is machinery / mootorbyke / byke / tv / device / firniture / piece
		else if (this == MACHINERY || this == MOTORBYKE || this == BYKE || this == TV || this == DEVICE
				|| this == FURNITURE || this == PIECE) {

			// return icon
			return TangoIcon.get("categories/applications-system", size);
		}
		// check if the category is computer
		else if (this == COMPUTER) {

			// return icon
			return TangoIcon.get("devices/computer", size);
		}
		// check if the category is software
		else if (this == SOFTWARE) {

			// return icon
			return TangoIcon.get("mimetypes/application-x-executable", size);
		}
		else if (this == BAG) {

			// return icon
			return TangoIcon.get("emblems/backpack", size);
		}
		else if (this == PLANT) {

			// return icon
			return GeneralIcon.get("leafs", size);
		}
		else if (this == NEST) {

			// return icon
			return GeneralIcon.get("nest", size);
		}
		else if (this == SPECIES) {

			// return icon
			return GeneralIcon.get("species", size);
		}
		// any other category gets the default icon
		else {
			// Categories with no branch of their own land here, which with the current constants
			// means GENERAL and ASSET; they share the system icon with the machinery group above.
			return TangoIcon.get("categories/applications-system", size);
		}
	}

	/**
	 * Returns a list with thing names for the category
	 * 
	 * @return list with thing names for the category
	 */
	public List<String> getThingNames() {

		// check if the category is car
		if (this == CAR) {

			// return list with thing names
			return Arrays.asList(new String[] { ThingBundle.getString("THING_DEF_CAR_NAME_1"), //$NON-NLS-1$
					ThingBundle.getString("THING_DEF_CAR_NAME_2"), //$NON-NLS-1$
					ThingBundle.getString("THING_DEF_CAR_NAME_3"), //$NON-NLS-1$
					ThingBundle.getString("THING_DEF_CAR_NAME_4"), //$NON-NLS-1$
					ThingBundle.getString("THING_DEF_CAR_NAME_5"), //$NON-NLS-1$
					ThingBundle.getString("THING_DEF_CAR_NAME_6"), ThingBundle.getString("THING_DEF_CAR_NAME_7"), //$NON-NLS-1$ //$NON-NLS-2$
					ThingBundle.getString("THING_DEF_CAR_NAME_8") }); //$NON-NLS-1$
		}
		// check if the category is machinery
		else if (this == MACHINERY) {

			// return list with thing names
			return Arrays.asList(new String[] { ThingBundle.getString("THING_DEF_MACHINERY_NAME_1") }); //$NON-NLS-1$
		}
		// check if the category is mootorbyke
		else if (this == MOTORBYKE) {

			// return list with thing names
			return Arrays.asList(new String[] { ThingBundle.getString("THING_DEF_MOTORBYKE_NAME_1"), //$NON-NLS-1$
					ThingBundle.getString("THING_DEF_MOTORBYKE_NAME_2") }); //$NON-NLS-1$
		}
		// check if the category is byke
		else if (this == BYKE) {

			// return list with thing names
			return Arrays.asList(new String[] { ThingBundle.getString("THING_DEF_BYKE_NAME_1") }); //$NON-NLS-1$
		}
		// check if the category is tv
		else if (this == TV) {

			// return list with thing names
			return Arrays.asList(new String[] { ThingBundle.getString("THING_DEF_TV_NAME_1"), //$NON-NLS-1$
					ThingBundle.getString("THING_DEF_TV_NAME_2"), //$NON-NLS-1$
					ThingBundle.getString("THING_DEF_TV_NAME_3") }); //$NON-NLS-1$
		}
		// check if the category is device
		else if (this == DEVICE) {

			// return list with thing names
			return Arrays.asList(new String[] { ThingBundle.getString("THING_DEF_DEVICE_NAME_1"), //$NON-NLS-1$
					ThingBundle.getString("THING_DEF_DEVICE_NAME_2"), //$NON-NLS-1$
					ThingBundle.getString("THING_DEF_DEVICE_NAME_3"), //$NON-NLS-1$
					ThingBundle.getString("THING_DEF_DEVICE_NAME_4") }); //$NON-NLS-1$
		}
		// check if the category is fiurniture
		else if (this == FURNITURE) {

			// return list with thing names
			return Arrays.asList(new String[] { ThingBundle.getString("THING_DEF_FURNITURE_NAME_1") }); //$NON-NLS-1$
		}
		// check if the category is piece
		else if (this == PIECE) {

			// return list with thing names
			return Arrays.asList(new String[] { ThingBundle.getString("THING_DEF_PIECE_NAME_1"), //$NON-NLS-1$
					ThingBundle.getString("THING_DEF_PIECE_NAME_2"), //$NON-NLS-1$
					ThingBundle.getString("THING_DEF_PIECE_NAME_3"), //$NON-NLS-1$
					ThingBundle.getString("THING_DEF_PIECE_NAME_4"), //$NON-NLS-1$
					ThingBundle.getString("THING_DEF_PIECE_NAME_5") }); //$NON-NLS-1$
		}
		// check if the category is computer
		else if (this == COMPUTER) {

			// return list with thing names
			return Arrays.asList(new String[] { ThingBundle.getString("THING_DEF_COMPUTER_NAME_1"), //$NON-NLS-1$
					ThingBundle.getString("THING_DEF_COMPUTER_NAME_2") }); //$NON-NLS-1$
		}
		// check if the category is software
		else if (this == SOFTWARE) {

			// return list with thing names
			return Arrays.asList(new String[] { ThingBundle.getString("THING_DEF_SOFTWARE_NAME_1"), //$NON-NLS-1$
					ThingBundle.getString("THING_DEF_SOFTWARE_NAME_2"), //$NON-NLS-1$
					ThingBundle.getString("THING_DEF_SOFTWARE_NAME_3") }); //$NON-NLS-1$
		}
		// check if the category is bag
		else if (this == BAG) {

			// return list with thing names
			return Arrays.asList(new String[] { ThingBundle.getString("THING_CATEGORY_BAG") }); //$NON-NLS-1$
		}
		// check if the category is plant
		else if (this == PLANT) {

			// return list with thing names
			return Arrays.asList(new String[] { ThingBundle.getString("THING_PLANT") }); //$NON-NLS-1$
		}
		// check if the category is nest
		else if (this == NEST) {

			// return list with thing names
			return Arrays.asList(new String[] { ThingBundle.getString("THING_NEST") }); //$NON-NLS-1$
		}
		// check if the category is assset
		else if (this == ASSET) {

			// return list with thing names
			return Arrays.asList(new String[] { ThingBundle.getString("THING_CATEGORY_ASSET") }); //$NON-NLS-1$
		}
		// check if the category is species
		else if (this == SPECIES) {

			// return list with thing names
			return Arrays.asList(new String[] { ThingBundle.getString("THING_SPECIES") }); //$NON-NLS-1$
		}
		// category is generic
		else {

			// return list with thing names
			return Arrays.asList(new String[] { ThingBundle.getString("THING_DEF_NAME") }); //$NON-NLS-1$
		}
	}

	/**
	 * Returns the default thing name for the category
	 * 
	 * @return default thing name for the category
	 */
	public String getDefaultThingName() {
		// Always safe to index 0: every branch of getThingNames, including the fallback, returns a
		// list with at least one entry, so the first entry serves as the default name. A new
		// category branch must keep at least one name or this call throws
		// IndexOutOfBoundsException.
		return getThingNames().get(0);
	}

	/**
	 * Returns a list with main field names for the category
	 * 
	 * @return list with main field names for the category
	 */
	public List<String> getMainFieldNames() {

		// check if the category is car
		if (this == CAR) {

			// return list with main field names
			return Arrays.asList(new String[] { ThingBundle.getString("THING_DEF_CAR_MF_NAME_1") }); //$NON-NLS-1$
		}
		// check if the category is machine
		else if (this == MACHINERY) {

			// return list with main field names
			return Arrays.asList(new String[] { ThingBundle.getString("THING_DEF_MACHINERY_MF_NAME_1"), //$NON-NLS-1$
					ThingBundle.getString("THING_DEF_MACHINERY_MF_NAME_2"), //$NON-NLS-1$
					ThingBundle.getString("THING_DEF_MACHINERY_MF_NAME_3"), //$NON-NLS-1$
					ThingBundle.getString("THING_DEF_MACHINERY_MF_NAME_4") }); //$NON-NLS-1$
		}
		// check if the category is mootorbyke
		else if (this == MOTORBYKE) {

			// return list with main field names
			return Arrays.asList(new String[] { ThingBundle.getString("THING_DEF_MOTORBYKE_MF_NAME_1") }); //$NON-NLS-1$
		}
		// check if the category is byke
		else if (this == BYKE) {

			// return list with main field names
			return Arrays.asList(new String[] { ThingBundle.getString("THING_DEF_BYKE_MF_NAME_1"), //$NON-NLS-1$
					ThingBundle.getString("THING_DEF_BYKE_MF_NAME_2"), //$NON-NLS-1$
					ThingBundle.getString("THING_DEF_BYKE_MF_NAME_3") }); //$NON-NLS-1$
		}
		// check if the category is tv
		else if (this == TV) {

			// return list with main field names
			return Arrays.asList(new String[] { ThingBundle.getString("THING_DEF_TV_MF_NAME_1"), //$NON-NLS-1$
					ThingBundle.getString("THING_DEF_TV_MF_NAME_2"), //$NON-NLS-1$
					ThingBundle.getString("THING_DEF_TV_MF_NAME_3"), //$NON-NLS-1$
					ThingBundle.getString("THING_DEF_TV_MF_NAME_4"), //$NON-NLS-1$
					ThingBundle.getString("THING_DEF_TV_MF_NAME_5") }); //$NON-NLS-1$
		}
		// check if the category is device
		else if (this == DEVICE) {

			// return list with main field names
			return Arrays.asList(new String[] { ThingBundle.getString("THING_DEF_DEVICE_MF_NAME_1"), //$NON-NLS-1$
					ThingBundle.getString("THING_DEF_DEVICE_MF_NAME_2"), //$NON-NLS-1$
					ThingBundle.getString("THING_DEF_DEVICE_MF_NAME_3"), //$NON-NLS-1$
					ThingBundle.getString("THING_DEF_DEVICE_MF_NAME_4"), //$NON-NLS-1$
					ThingBundle.getString("THING_DEF_DEVICE_MF_NAME_5") }); //$NON-NLS-1$
		}
		// check if the category is furniture
		else if (this == FURNITURE) {

			// return list with main field names
			return Arrays.asList(new String[] { ThingBundle.getString("THING_DEF_FURNITURE_MF_NAME_1"), //$NON-NLS-1$
					ThingBundle.getString("THING_DEF_FURNITURE_MF_NAME_2"), //$NON-NLS-1$
					ThingBundle.getString("THING_DEF_FURNITURE_MF_NAME_3") }); //$NON-NLS-1$
		}
		// check if the category is piece
		else if (this == PIECE) {

			// return list with main field names
			return Arrays.asList(new String[] { ThingBundle.getString("THING_DEF_PIECE_MF_NAME_1"), //$NON-NLS-1$
					ThingBundle.getString("THING_DEF_PIECE_MF_NAME_2"), //$NON-NLS-1$
					ThingBundle.getString("THING_DEF_PIECE_MF_NAME_3") }); //$NON-NLS-1$
		}
		// check if the category is computer
		else if (this == COMPUTER) {

			// return list with main field names
			return Arrays.asList(new String[] { ThingBundle.getString("THING_DEF_COMPUTER_MF_NAME_1"), //$NON-NLS-1$
					ThingBundle.getString("THING_DEF_COMPUTER_MF_NAME_2"), //$NON-NLS-1$
					ThingBundle.getString("THING_DEF_COMPUTER_MF_NAME_3"), //$NON-NLS-1$
					ThingBundle.getString("THING_DEF_COMPUTER_MF_NAME_4"), //$NON-NLS-1$
					ThingBundle.getString("THING_DEF_COMPUTER_MF_NAME_5") }); //$NON-NLS-1$
		}
		// check if the category is software
		else if (this == SOFTWARE) {

			// return list with main field names
			return Arrays.asList(new String[] { ThingBundle.getString("THING_DEF_SOFTWARE_MF_NAME_1"), //$NON-NLS-1$
					ThingBundle.getString("THING_DEF_SOFTWARE_MF_NAME_2"), //$NON-NLS-1$
					ThingBundle.getString("THING_DEF_SOFTWARE_MF_NAME_3") }); //$NON-NLS-1$
		}
		// check if the category is bag
		else if (this == BAG) {

			// return list with main field names
			return Arrays.asList(new String[] { ThingBundle.getString("THING_PRODUCT_NUMBER") }); //$NON-NLS-1$
		}
		// check if the category is plant
		else if (this == PLANT) {

			// return list with main field names
			return Arrays.asList(new String[] { ThingBundle.getString("THING_NAME") }); //$NON-NLS-1$
		}
		// check if the category is nest
		else if (this == NEST) {

			// return list with main field names
			return Arrays.asList(new String[] { ThingBundle.getString("THING_IDENTIFIER") }); //$NON-NLS-1$
		}
		// check if the category is asset
		else if (this == ASSET) {

			// return list with main field names
			return Arrays.asList(new String[] { ThingBundle.getString("ASSET_NAME") }); //$NON-NLS-1$
		}
		// check if the category is species
		else if (this == SPECIES) {

			// return list with main field names
			return Arrays.asList(new String[] { ThingBundle.getString("THING_NAME") }); //$NON-NLS-1$
		}
		// category is generic
		else {

			// return list with main field names
			return Arrays.asList(new String[] { ThingBundle.getString("THING_DEF_MF_NAME_1"), //$NON-NLS-1$
					ThingBundle.getString("THING_DEF_MF_NAME_2"), //$NON-NLS-1$
					ThingBundle.getString("THING_DEF_MF_NAME_3"), //$NON-NLS-1$
					ThingBundle.getString("THING_DEF_MF_NAME_4"), //$NON-NLS-1$
					ThingBundle.getString("THING_DEF_MF_NAME_5") }); //$NON-NLS-1$
		}
	}

	/**
	 * Returns the main field name for the category
	 * 
	 * @return main field name for the category
	 */
	public String getDefaultMainFieldName() {
		// Relies on getMainFieldNames never returning an empty list; each branch, including the
		// generic fallback, supplies at least one key, and the first one is taken as the default
		// main field.
		return getMainFieldNames().get(0);
	}

	/**
	 * Returns the thing category from a string
	 * 
	 * @param string
	 *        string to get category from
	 * @return thing category from a string
	 */
	public static ThingCategory valueOf(final String string) {
		// check if the category string is car
		if (string.equals(ThingBundle.getString("THING_SYNONYM_CAR_1")) //$NON-NLS-1$
				|| string.equals(ThingBundle.getString("THING_SYNONYM_CAR_2")) //$NON-NLS-1$
				|| string.equals(ThingBundle.getString("THING_SYNONYM_CAR_3")) //$NON-NLS-1$
				|| string.equals(ThingBundle.getString("THING_SYNONYM_CAR_4")) //$NON-NLS-1$
				|| string.equals(ThingBundle.getString("THING_SYNONYM_CAR_5")) //$NON-NLS-1$
				|| string.equals(ThingBundle.getString("THING_SYNONYM_CAR_6")) //$NON-NLS-1$
				|| string.equals(ThingBundle.getString("THING_SYNONYM_CAR_7")) //$NON-NLS-1$
				|| string.equals(ThingBundle.getString("THING_SYNONYM_CAR_8")) //$NON-NLS-1$
				|| string.equals(ThingBundle.getString("THING_SYNONYM_CAR_9")) //$NON-NLS-1$
				|| string.equals(ThingBundle.getString("THING_SYNONYM_CAR_10")) //$NON-NLS-1$
				|| string.equals(ThingBundle.getString("THING_SYNONYM_CAR_11")) //$NON-NLS-1$
				|| string.equals(ThingBundle.getString("THING_SYNONYM_CAR_12")) //$NON-NLS-1$
				|| string.equals(ThingBundle.getString("THING_SYNONYM_CAR_13")) //$NON-NLS-1$
				|| string.equals(ThingBundle.getString("THING_SYNONYM_CAR_14")) //$NON-NLS-1$
				|| string.equals(ThingBundle.getString("THING_SYNONYM_CAR_15")) //$NON-NLS-1$
				|| string.equals(ThingBundle.getString("THING_SYNONYM_CAR_16"))) { //$NON-NLS-1$

			// return thing category
			return CAR;
		}
		// check if the category string is machine
		else if (string.equals(ThingBundle.getString("THING_SYNONYM_MACHINERY_1")) //$NON-NLS-1$
				|| string.equals(ThingBundle.getString("THING_SYNONYM_MACHINERY_2")) //$NON-NLS-1$
				|| string.equals(ThingBundle.getString("THING_SYNONYM_MACHINERY_3"))) { //$NON-NLS-1$

			// return thing category
			return MACHINERY;
		}
		// check if the category string is mootorbyke
		else if (string.equals(ThingBundle.getString("THING_SYNONYM_MOTORBYKE_1")) //$NON-NLS-1$
				|| string.equals(ThingBundle.getString("THING_SYNONYM_MOTORBYKE_2")) //$NON-NLS-1$
				|| string.equals(ThingBundle.getString("THING_SYNONYM_MOTORBYKE_3")) //$NON-NLS-1$
				|| string.equals(ThingBundle.getString("THING_SYNONYM_MOTORBYKE_4"))) { //$NON-NLS-1$

			// return thing category
			return MOTORBYKE;
		}
		// check if the category string is byke
		else if (string.equals(ThingBundle.getString("THING_SYNONYM_BYKE_1")) //$NON-NLS-1$
				|| string.equals(ThingBundle.getString("THING_SYNONYM_BYKE_2")) //$NON-NLS-1$
				|| string.equals(ThingBundle.getString("THING_SYNONYM_BYKE_3")) //$NON-NLS-1$
				|| string.equals(ThingBundle.getString("THING_SYNONYM_BYKE_4")) //$NON-NLS-1$
				|| string.equals(ThingBundle.getString("THING_SYNONYM_BYKE_5")) //$NON-NLS-1$
				|| string.equals(ThingBundle.getString("THING_SYNONYM_BYKE_6")) //$NON-NLS-1$
				|| string.equals(ThingBundle.getString("THING_SYNONYM_BYKE_7")) //$NON-NLS-1$
				|| string.equals(ThingBundle.getString("THING_SYNONYM_BYKE_8")) //$NON-NLS-1$
				|| string.equals(ThingBundle.getString("THING_SYNONYM_BYKE_9")) //$NON-NLS-1$
				|| string.equals(ThingBundle.getString("THING_SYNONYM_BYKE_10")) //$NON-NLS-1$
				|| string.equals(ThingBundle.getString("THING_SYNONYM_BYKE_11"))) { //$NON-NLS-1$

			// return thing category
			return BYKE;
		}
		// check if the category string is tv
		else if (string.equals(ThingBundle.getString("THING_SYNONYM_TV_1")) //$NON-NLS-1$
				|| string.equals(ThingBundle.getString("THING_SYNONYM_TV_2")) //$NON-NLS-1$
				|| string.equals(ThingBundle.getString("THING_SYNONYM_TV_3")) //$NON-NLS-1$
				|| string.equals(ThingBundle.getString("THING_SYNONYM_TV_4")) //$NON-NLS-1$
				|| string.equals(ThingBundle.getString("THING_SYNONYM_TV_5")) //$NON-NLS-1$
				|| string.equals(ThingBundle.getString("THING_SYNONYM_TV_6")) //$NON-NLS-1$
				|| string.equals(ThingBundle.getString("THING_SYNONYM_TV_7"))) { //$NON-NLS-1$

			// return thing category
			return TV;
		}
		// check if the category string is device
		else if (string.equals(ThingBundle.getString("THING_SYNONYM_DEVICE_1")) //$NON-NLS-1$
				|| string.equals(ThingBundle.getString("THING_SYNONYM_DEVICE_2")) //$NON-NLS-1$
				|| string.equals(ThingBundle.getString("THING_SYNONYM_DEVICE_3")) //$NON-NLS-1$
				|| string.equals(ThingBundle.getString("THING_SYNONYM_DEVICE_4")) //$NON-NLS-1$
				|| string.equals(ThingBundle.getString("THING_SYNONYM_DEVICE_5")) //$NON-NLS-1$
				|| string.equals(ThingBundle.getString("THING_SYNONYM_DEVICE_6")) //$NON-NLS-1$
				|| string.equals(ThingBundle.getString("THING_SYNONYM_DEVICE_7"))) { //$NON-NLS-1$

			// return thing category
			return DEVICE;
		}
		// check if the category string is furniture
		else if (string.equals(ThingBundle.getString("THING_SYNONYM_FURNITURE_1")) //$NON-NLS-1$
				|| string.equals(ThingBundle.getString("THING_SYNONYM_FURNITURE_2")) //$NON-NLS-1$
				|| string.equals(ThingBundle.getString("THING_SYNONYM_FURNITURE_3")) //$NON-NLS-1$
				|| string.equals(ThingBundle.getString("THING_SYNONYM_FURNITURE_4"))) { //$NON-NLS-1$

			// return thing category
			return FURNITURE;
		}
		// check if the category string is piece
		else if (string.equals(ThingBundle.getString("THING_SYNONYM_PIECE_1")) //$NON-NLS-1$
				|| string.equals(ThingBundle.getString("THING_SYNONYM_PIECE_2")) //$NON-NLS-1$
				|| string.equals(ThingBundle.getString("THING_SYNONYM_PIECE_3")) //$NON-NLS-1$
				|| string.equals(ThingBundle.getString("THING_SYNONYM_PIECE_4")) //$NON-NLS-1$
				|| string.equals(ThingBundle.getString("THING_SYNONYM_PIECE_5"))) { //$NON-NLS-1$

			// return thing category
			return PIECE;
		}
		else if (string.equals(ThingBundle.getString("THING_SYNONYM_COMPUTER_1"))) { //$NON-NLS-1$

			// return thing category
			return COMPUTER;
		}
		// check if the category string is software
		else if (string.equals(ThingBundle.getString("THING_SYNONYM_SOFTWARE_1")) //$NON-NLS-1$
				|| string.equals(ThingBundle.getString("THING_SYNONYM_SOFTWARE_2")) //$NON-NLS-1$
				|| string.equals(ThingBundle.getString("THING_SYNONYM_SOFTWARE_3"))) { //$NON-NLS-1$

			// return thing category
			return SOFTWARE;
		}
		// category string is unknown
		else {

			// return thing category
			return GENERAL;
		}
	}

	/**
	 * Returns the status of the priority
	 * 
	 * @return status of the priority
	 */
	public boolean isPriority() {
		// True only for CAR, DEVICE and COMPUTER, the constants created with the explicit true
		// flag; the value is fixed at construction and never changes.
		return priority;
	}
}
