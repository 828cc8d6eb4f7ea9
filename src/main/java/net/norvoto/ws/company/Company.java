package net.norvoto.ws.company;

import icon.tango.TangoIcon;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

import net.norvoto.commons.StringUtils;
import net.norvoto.commons.Tools;
import net.norvoto.commons.structure.DataField;
import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.locale.Language;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.texttable.TextRow;
import net.norvoto.ws.texttable.TextTable;

/**
 * The company's settings.
 */
public class Company {

	// <editor-fold defaultstate="collapsed" desc=" Static data ">
	/** The name of the software for UNREGISTERED use. */
	public static final String DEFAULT_NAME = CompanyBundle.getString("COMPANY_NAME_DEFAULT");
	/** The address of the software for UNREGISTERED use. */
	public static final String DEFAULT_ADDRESS = CompanyBundle.getString("COMPANY_ADDRESS_DEFAULT");
	/** The tax number of the software for UNREGISTERED use. */
	public static final String DEFAULT_TAX_NUMBER = CompanyBundle.getString("COMPANY_TAX_NUMBER_DEFAULT");
	/** The EU VAT numbering default value. */
	public static final boolean DEFAULT_EU_VAT_NUMBER = true;
	/** The small taxpayer default value. */
	public static final boolean DEFAULT_SMALL_TAX_PAYER = false;
	/** The self employed default value. */
	public static final boolean DEFAULT_SELF_EMPLOYED = false;
	/** The self employed name default value. */
	public static final String DEFAULT_SELF_EMPLOYED_NAME = "";
	/** The self employed registry number default value. */
	public static final String DEFAULT_SELF_EMPLOYED_NUMBER = "";
	/** The localized display name of the company. */
	public static final String NAME = CompanyBundle.getString("COMPANY");
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc=" Permanent data ">
	/** The name of this company. */
	private String name;
	/** The primary address of this company. */
	private String address;
	/** The tax number of this company. */
	private String vatNumber;
	/** Extended address data. */
	private String postcode;
	/** Extended address data. */
	private String city;
	/** Extended address data. */
	private String street;
	/** Extended address data. */
	private String spaceType;
	/** Extended address data. */
	private String house;
	/** Extended address data. */
	private String building;
	/** Extended address data. */
	private String staircase;
	/** Extended address data. */
	private String floor;
	/** Extended address data. */
	private String door;
	/** TRUE if this company has an EU tax number, otherwise FALSE. */
	private boolean euVatNumber;
	/** TRUE if this company is a small taxpayer. */
	private boolean smallTaxpayer;
	/** TRUE if self-employed. */
	private boolean selfEmployed;
	/** Other company data that can be freely specified. */
	private TextTable data = new TextTable("company.data");
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc=" Methods: CRUD ">
	/**
	 * Load the company data from the settings.
	 */
	public void load() {
		// Free, non-activated installs keep name, address and tax number in the local Settings.
		// Otherwise the Configuration values win and are copied into Settings on every load, which
		// overwrites local edits.
		if (Configuration.getInstance().isFree() && !Configuration.getInstance().isApplicationActivated()) {
			name = Settings.getInstance().get("company.name", DEFAULT_NAME);
			address = Settings.getInstance().get("company.address", DEFAULT_ADDRESS);
			vatNumber = Settings.getInstance().get("company.taxNumber", DEFAULT_TAX_NUMBER);
		} else {
			Settings.getInstance().set("company.name", name = Configuration.getInstance().get("company.name", DEFAULT_NAME));
			Settings.getInstance().set("company.address", address = Configuration.getInstance().get("company.address", DEFAULT_ADDRESS));
			// For activated installs the tax number defaults to empty, not to DEFAULT_TAX_NUMBER.
			Settings.getInstance().set("company.taxNumber", vatNumber = Configuration.getInstance().get("company.taxNumber", ""));
		}

		// Extended address data
		postcode = Database.getInstance().getSettings().get("company.address.postcode", "");
		// The extended address fields are stored in the database settings, separate from the local
		// Settings used for name and address.
		city = Database.getInstance().getSettings().get("company.address.city", "");
		street = Database.getInstance().getSettings().get("company.address.street", "");
		// The key company.address.spaceType must match in load() and store().
		spaceType = Database.getInstance().getSettings().get("company.address.spaceType", "");
		house = Database.getInstance().getSettings().get("company.address.house", "");
		building = Database.getInstance().getSettings().get("company.address.building", "");
		staircase = Database.getInstance().getSettings().get("company.address.staircase", "");
		floor = Database.getInstance().getSettings().get("company.address.floor", "");
		door = Database.getInstance().getSettings().get("company.address.door", "");

		euVatNumber = Database.getInstance().getSettings().get("company.hasEuVatNumber", DEFAULT_EU_VAT_NUMBER);
		smallTaxpayer = Database.getInstance().getSettings().get("company.smallTaxpayer", DEFAULT_SMALL_TAX_PAYER);
		selfEmployed = Database.getInstance().getSettings().get("company.selfEmployed", DEFAULT_SELF_EMPLOYED);

		// Load additional data
		data.load();
	}

	/**
	 * Save the company data to the settings.
	 */
	public void store() {
		// Outside free, non-activated mode name, address and tax number are not written here; they
		// come from Configuration on the next load().
		if (Configuration.getInstance().isFree() && !Configuration.getInstance().isApplicationActivated()) {
			Settings.getInstance().set("company.name", name);
			Settings.getInstance().set("company.address", address);
			Settings.getInstance().set("company.taxNumber", vatNumber);
		}

		// Extended address data
		Database.getInstance().getSettings().set("company.address.postcode", postcode);
		Database.getInstance().getSettings().set("company.address.city", city);
		Database.getInstance().getSettings().set("company.address.street", street);
		Database.getInstance().getSettings().set("company.address.spaceType", spaceType);
		Database.getInstance().getSettings().set("company.address.house", house);
		Database.getInstance().getSettings().set("company.address.building", building);
		Database.getInstance().getSettings().set("company.address.staircase", staircase);
		Database.getInstance().getSettings().set("company.address.floor", floor);
		Database.getInstance().getSettings().set("company.address.door", door);

		Database.getInstance().getSettings().set("company.hasEuVatNumber", euVatNumber);
		Database.getInstance().getSettings().set("company.smallTaxpayer", smallTaxpayer);
		Database.getInstance().getSettings().set("company.selfEmployed", selfEmployed);

		// Store additional data
		data.store();
	}
	// </editor-fold>

	/**
	 * Retrieve the icon representing the company.
	 * @param size Icon size
	 * @return The icon
	 */
	public static ImageIcon getIcon(int size) {
		return TangoIcon.get("actions/go-home", size);
	}

	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param address the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * @param vatNumber the vatNumber to set
	 */
	public void setVatNumber(String vatNumber) {
		this.vatNumber = vatNumber;
	}

	/**
	 * @return the data
	 */
	public TextTable getData() {
		return data;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the vatNumber
	 */
	public String getVatNumber() {
		return vatNumber;
	}

	/**
	 * Check if this company has a 'rounded' VAT number.
	 * @return TRUE if it has a rounded VAT number, otherwise FALSE
	 */
	public boolean isVatRounded() {
		// True for any tax number with at least 13 characters; the content is not checked.
		if (StringUtils.isNullOrEmpty(vatNumber)) {
			return false;
		}

		if (vatNumber.length() < 13) {
			return false;
		}

		return true;
	}

	/**
	 * Retrieve the EU VAT number.
	 * @return The EU VAT number, which is a rounded VAT number with a 'HU'
	 * prefix
	 */
	public String getEuVatNumber() {
		// Empty result when the company has no EU VAT number set, whatever the tax number holds.
		if (!euVatNumber) {
			return "";
		}

		if (!StringUtils.isNullOrEmpty(vatNumber)) {
			// Takes the first 8 characters after a "HU" prefix, e.g. "12345678-2-41" gives
			// "HU12345678"; shorter numbers give an empty string.
			if (vatNumber.length() >= 8) {
				return "HU" + vatNumber.substring(0, 8);
			}
		}

		return "";
	}

	/**
	 * @return the smallTaxpayer
	 */
	public boolean isSmallTaxpayer() {
		return smallTaxpayer;
	}

	/**
	 * @return the selfEmployed
	 */
	public boolean isSelfEmployed() {
		return selfEmployed;
	}

	/**
	 * @param smallTaxpayer the smallTaxpayer to set
	 */
	public void setSmallTaxpayer(boolean smallTaxpayer) {
		this.smallTaxpayer = smallTaxpayer;
	}

	/**
	 * @param selfEmployed the selfEmployed to set
	 */
	public void setSelfEmployed(boolean selfEmployed) {
		this.selfEmployed = selfEmployed;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(TextTable data) {
		this.data = data;
	}

	/**
	 * @return the postcode
	 */
	public String getPostcode() {
		return postcode;
	}

	/**
	 * @param postcode the postcode to set
	 */
	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	/**
	 * @return the city
	 */
	public String getCity() {
		return city;
	}

	/**
	 * @param city the city to set
	 */
	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * @return the street
	 */
	public String getStreet() {
		return street;
	}

	/**
	 * @param street the street to set
	 */
	public void setStreet(String street) {
		this.street = street;
	}

	/**
	 * @return the spaceType
	 */
	public String getSpaceType() {
		return spaceType;
	}

	/**
	 * @param spaceType the spaceType to set
	 */
	public void setSpaceType(String spaceType) {
		this.spaceType = spaceType;
	}

	/**
	 * @return the house
	 */
	public String getHouse() {
		return house;
	}

	/**
	 * @param house the house to set
	 */
	public void setHouse(String house) {
		this.house = house;
	}

	/**
	 * @return the building
	 */
	public String getBuilding() {
		return building;
	}

	/**
	 * @param building the building to set
	 */
	public void setBuilding(String building) {
		this.building = building;
	}

	/**
	 * @return the staircase
	 */
	public String getStaircase() {
		return staircase;
	}

	/**
	 * @param staircase the staircase to set
	 */
	public void setStaircase(String staircase) {
		this.staircase = staircase;
	}

	/**
	 * @return the floor
	 */
	public String getFloor() {
		return floor;
	}

	/**
	 * @param floor the floor to set
	 */
	public void setFloor(String floor) {
		this.floor = floor;
	}

	/**
	 * @return the door
	 */
	public String getDoor() {
		return door;
	}

	/**
	 * @param door the door to set
	 */
	public void setDoor(String door) {
		this.door = door;
	}

	/**
	 * Magyar nyelvi beállítás mellett, budapesti (1-gyel kezdődő, négyjegyű)
	 * irányítószám esetén megadja a kerület római számát, amely az
	 * irányítószám 2. és 3. karakteréből származik. Egyébként null.
	 * @return A kerület római száma, különben null
	 */
	public String getDistrict() {
		// Returns a Roman numeral only when the locale is Hungarian and the postcode has 4
		// characters starting with "1"; e.g. "1052" gives Tools.toRoman(5).
		if (Language.HU.equals(Language.getDefaultLocale())) {
			if (postcode != null && postcode.length() == 4 && postcode.startsWith("1")) {
				// Integer.valueOf throws NumberFormatException if characters 2 and 3 are not
				// digits.
				return Tools.toRoman(Integer.valueOf(postcode.substring(1, 3)));
			}
		}
		return null;
	}

	/**
	 * Retrieve all fixed fields in row format.
	 * @return A list of rows
	 */
	public List<TextRow> getAllDataRows() {
		// The three built-in rows come first, followed by the free-form rows in table order.
		List<TextRow> list = new ArrayList<>();

		// Beépített adatok
		list.add(new TextRow(CompanyBundle.getString("COMPANY_NAME"), name));
		list.add(new TextRow(CompanyBundle.getString("COMPANY_ADDRESS"), address));
		list.add(new TextRow(CompanyBundle.getString("COMPANY_TAX_NUMBER"), vatNumber));

		// Szabadon szerkeszhető adatok
		list.addAll(data.getRows());

		return list;
	}

	/**
	 * Retrieve all fields of the company.
	 * @return A list of fields
	 */
	public List<DataField> getAllFields() {
		List<DataField> list = new ArrayList<>();

		// Built-in fields use the enum IDs; each free-form row is added by its row name.
		list.add(new CompanyField(this, CompanyFieldId.NAME));
		list.add(new CompanyField(this, CompanyFieldId.ADDRESS));
		list.add(new CompanyField(this, CompanyFieldId.TAX_NUMBER));

		for (TextRow row : data.getRows()) {
			list.add(new CompanyField(this, row.getName()));
		}

		return list;
	}

	/**
	 * Create a field from the given unique ID.
	 * @param id The unique ID
	 * @return The field or null
	 */
	public DataField getFieldForId(String id) {
		// Returns null for an unknown ID, so callers must check the result.
		if (hasId(id)) {
			return new CompanyField(this, id);
		} else {
			return null;
		}
	}

	/**
	 * Check if this object has the given unique ID.
	 * @param id The unique ID
	 * @return TRUE if found, otherwise FALSE
	 */
	private boolean hasId(String id) {
		if (id == null) {
			return false;
		}

		if (id.equals(CompanyFieldId.NAME.name())) {
			return true;
		} else if (id.equals(CompanyFieldId.ADDRESS.name())) {
			return true;
		} else if (id.equals(CompanyFieldId.TAX_NUMBER.name())) {
			return true;
		} else if (data != null) {
			String dataSubId = CompanyFieldId.getDataSubId(id);
			if (dataSubId != null) {
				return data.findRow(dataSubId) != null;
			}
		}

		return false;
	}

	@Override
	public String toString() {
		// Joins name and address with ", ", leaving out null parts; gives an empty string when
		// both are null.
		StringBuilder sb = new StringBuilder();

		if (name != null) {
			sb.append(name);
		}
		if (address != null) {
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append(address);
		}

		return sb.toString();
	}
}
