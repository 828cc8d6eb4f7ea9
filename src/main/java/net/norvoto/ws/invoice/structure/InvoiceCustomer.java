package net.norvoto.ws.invoice.structure;

import java.util.LinkedHashMap;

import net.norvoto.commons.StringUtils;
import net.norvoto.ws.company.Company;
import net.norvoto.ws.customer.structure.Address;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.Entity;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.invoice.database.InvoiceCustomerEntityHandler;

/**
 * A számlán szereplő eladó vagy vevő adatai, a kiállításkori állapotban (INVOICE_CUSTOMER tábla).
 */
@Entity(
	tableName = "INVOICE_CUSTOMER",
	handler = InvoiceCustomerEntityHandler.class
)
public class InvoiceCustomer extends AbstractDatabaseObject<InvoiceCustomer> {

	public static final String TABLE_NAME = "INVOICE_CUSTOMER";

	public InvoiceCustomerType type;
	public String name;
	public String address;
	public String postcode;
	public String cityName;
	public String state;
	public String street;
	public String spaceType;
	public String house;
	public String building;
	public String staircase;
	public String floor;
	public String door;
	public String country;
	public Boolean taxpayer;
	public Boolean domestic;
	public String vatNumber;
	public String euVatNumber;
	public Boolean smallTaxpayer;
	public Boolean selfEmployed;
	public String selfEmployedName;
	public String selfEmployedNumber;
	/** Kerület (nem tárolt). */
	public String district;
	/** A vevő további adatai "kulcs=érték" soronként (PROPERTIES oszlop). */
	public String properties;
	/** A számlára nyomtatott további adatok; tároláskor ez kerül a PROPERTIES oszlopba. */
	public LinkedHashMap<String, String> printedProperties;
	/** Az eladó cég adatai (nem tárolt). */
	public Company company;
	/** A vevő ügyfél rekordja (nem tárolt). */
	public Customer customer;

	public InvoiceCustomer() {
		super(TABLE_NAME);
	}

	public InvoiceCustomer(InvoiceCustomerType type) {
		this();
		this.type = type;
	}

	/**
	 * The customer's data as it stands now, with its central address.
	 */
	public InvoiceCustomer(Customer customer, InvoiceCustomerType type) {
		this(type);
		this.customer = customer;
		name = customer.getName();
		address = customer.getAddress();
		vatNumber = customer.getVatNumber();
		taxpayer = customer.isTaxpayer();
		domestic = customer.isDomestic();
		Address central = customer.getAddresses() == null ? null : customer.getAddresses().getCentralAddress();
		if (central != null) {
			street = central.getStreet();
			country = central.getCountry();
			if (central.getCity() != null) {
				postcode = central.getCity().postcode;
				cityName = central.getCity().cityName;
				state = central.getCity().state;
			}
		}
	}

	/**
	 * The company's (seller's) data as it stands now.
	 */
	public InvoiceCustomer(Company company, InvoiceCustomerType type) {
		this(type);
		this.company = company;
		name = company.getName();
		address = company.getAddress();
		postcode = company.getPostcode();
		cityName = company.getCity();
		street = company.getStreet();
		spaceType = company.getSpaceType();
		house = company.getHouse();
		building = company.getBuilding();
		staircase = company.getStaircase();
		district = company.getDistrict();
		floor = company.getFloor();
		door = company.getDoor();
		country = "HU";
		domestic = true;
		taxpayer = true;
		vatNumber = company.getVatNumber();
		euVatNumber = company.getEuVatNumber();
		smallTaxpayer = company.isSmallTaxpayer();
		selfEmployed = company.isSelfEmployed();
	}

	@Override
	public void set(InvoiceCustomer x) {
		if (x == null) {
			clear();
			return;
		}
		super.set(x);
		id = x.id;
		type = x.type;
		name = x.name;
		address = x.address;
		postcode = x.postcode;
		cityName = x.cityName;
		state = x.state;
		street = x.street;
		spaceType = x.spaceType;
		house = x.house;
		building = x.building;
		staircase = x.staircase;
		floor = x.floor;
		door = x.door;
		country = x.country;
		taxpayer = x.taxpayer;
		domestic = x.domestic;
		vatNumber = x.vatNumber;
		euVatNumber = x.euVatNumber;
		smallTaxpayer = x.smallTaxpayer;
		selfEmployed = x.selfEmployed;
		selfEmployedName = x.selfEmployedName;
		selfEmployedNumber = x.selfEmployedNumber;
		properties = x.properties;
		printedProperties = x.printedProperties;
		company = x.company;
		district = x.district;
		customer = x.customer;
	}

	@Override
	public void clear() {
		super.clear();
		id = null;
		name = address = postcode = cityName = state = street = spaceType = house = building = staircase = floor = door = country = null;
		taxpayer = domestic = smallTaxpayer = selfEmployed = null;
		vatNumber = euVatNumber = selfEmployedName = selfEmployedNumber = properties = null;
		printedProperties = null;
		company = null;
		customer = null;
	}

	public InvoiceCustomerType getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getPostcode() {
		return postcode;
	}

	public String getCityName() {
		return cityName;
	}

	public String getStreet() {
		return street;
	}

	public String getDistrict() {
		return district;
	}

	public String getSpaceType() {
		return spaceType;
	}

	public String getHouse() {
		return house;
	}

	public String getBuilding() {
		return building;
	}

	public String getStaircase() {
		return staircase;
	}

	public String getFloor() {
		return floor;
	}

	public String getDoor() {
		return door;
	}

	public boolean delete() {
		return Database.getInstance().getEntityHandler().delete(this);
	}

	public String getCountry() {
		return country;
	}

	public String getVatNumber() {
		return vatNumber;
	}

	public String getEuVatNumber() {
		return euVatNumber;
	}

	public Boolean getSmallTaxpayer() {
		return smallTaxpayer;
	}

	public Boolean getSelfEmployed() {
		return selfEmployed;
	}

	public String getSelfEmployedName() {
		return selfEmployedName;
	}

	public String getSelfEmployedNumber() {
		return selfEmployedNumber;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setPrintedProperties(LinkedHashMap<String, String> printedProperties) {
		this.printedProperties = printedProperties;
	}

	/**
	 * The stored "key=value" lines as a map, in their order; lines without '=' are skipped.
	 */
	public LinkedHashMap<String, String> getPropertiesMap() {
		LinkedHashMap<String, String> map = new LinkedHashMap<>();
		if (properties != null) {
			for (String line : properties.split("\n")) {
				int i = line.indexOf('=');
				if (i > 0) {
					map.put(line.substring(0, i), line.substring(i + 1));
				}
			}
		}
		return map;
	}

	/**
	 * Street, public place type, house number and the further parts, e.g. "Fő utca 1. A ép. 2/3";
	 * when only the one-line address is known, that.
	 */
	public String getStreetAddressString() {
		String s = StringUtils.concatIfNotEmpty(" ", new String[] {
				StringUtils.nullSafe(street), StringUtils.nullSafe(spaceType), StringUtils.nullSafe(house),
				StringUtils.nullSafe(building), StringUtils.nullSafe(staircase), StringUtils.nullSafe(floor), StringUtils.nullSafe(door) });
		return StringUtils.isNullOrEmpty(s) ? address : s;
	}

	/**
	 * The buyer's status as the NAV knows it: domestic taxpayer, other (foreign or EU) or private
	 * person.
	 */
	public String getDomesticTaxpayerStatus() {
		if (!Boolean.TRUE.equals(taxpayer)) {
			return "Magánszemély";
		}
		if (Boolean.FALSE.equals(domestic)) {
			return "Egyéb (külföldi) adóalany";
		}
		return "Belföldi ÁFA alany";
	}

	@Override
	public String toString() {
		return StringUtils.concatIfNotEmpty(", ", new String[] { StringUtils.nullSafe(name),
				StringUtils.nullSafe(postcode), StringUtils.nullSafe(cityName), StringUtils.nullSafe(getStreetAddressString()),
				StringUtils.nullSafe(vatNumber) });
	}
}
