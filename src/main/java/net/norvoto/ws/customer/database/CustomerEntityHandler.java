/*
 * Loads and stores CUSTOMER rows, and offers static lookups that find an existing customer
 * resembling a given one. A load also brings in the category, the customer's addresses and a
 * DataTable of extra data keyed by the customer id. A store writes the CUSTOMER row and then,
 * under the possibly new id, the addresses and the DataTable, all within one retry call. The
 * lookups match on the central address and its city, on the name alone, or on the VAT number. Each
 * id they find becomes a full Customer through the shared entity handler.
 */
package net.norvoto.ws.customer.database;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Objects;

import net.norvoto.commons.PreparedStatementExtension;
import net.norvoto.commons.StringUtils;
import net.norvoto.ws.customer.structure.Address;
import net.norvoto.ws.customer.structure.Addresses;
import net.norvoto.ws.customer.structure.City;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.structure.CustomerInterface;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.EntityLogic;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.locale.Language;
import net.norvoto.ws.module.category.Category;

public class CustomerEntityHandler extends EntityLogic<Customer> {
	private static final String INSERT_STATEMENT = "INSERT INTO CUSTOMER ( CUSTOMER_CATEGORY_ID,DISCOUNT_RATE,VAT_NUMBER,TAXPAYER,DOMESTIC,NOTES) VALUES (?,?,?,?,?,?)";
	private static final String UPDATE_STATEMENT = "UPDATE CUSTOMER SET CUSTOMER_CATEGORY_ID=?,DISCOUNT_RATE=?,VAT_NUMBER=?,TAXPAYER=?,DOMESTIC=?,NOTES=? WHERE CUSTOMER_ID=?";

	@Override
	public void load(ResultSet resultSet, Customer x) throws Exception {
		// The id is read first because the addresses and the DataTable below are keyed by it.
		x.id = (Integer) resultSet.getObject("CUSTOMER_ID");

		// A null category id leaves category null. Otherwise a CUSTOMER_CATEGORY Category is
		// filled by id through the shared handler.
		Integer cid = (Integer) resultSet.getObject("CUSTOMER_CATEGORY_ID");
		if (cid == null) {
			x.category = null;
		} else {
			x.category = new Category("CUSTOMER_CATEGORY");
			x.category.setId(cid);
			Database.getInstance().getEntityHandler().load(x.category);
		}

		// Addresses are not read from this result set. They come from a separate load for this
		// customer id.
		x.addresses = new Addresses();
		x.addresses.setCustomerId(x.id);
		x.addresses.load();

		x.discountRate = resultSet.getBigDecimal("DISCOUNT_RATE");

		// The DataTable reads its columns from the same result set, tagged with this customer's
		// id.
		x.data = new DataTable("CUSTOMER");
		x.data.setRecordId(x.id);
		x.data.load(resultSet);

		x.vatNumber = resultSet.getString("VAT_NUMBER");

		Integer taxpayer = (Integer) resultSet.getObject("TAXPAYER");
		// TAXPAYER is an integer flag: null stays null, 1 becomes true, and any other value, such
		// as 0 or 2, becomes false. DOMESTIC below follows the same rule.
		x.taxpayer = taxpayer == null ? null : taxpayer == 1;

		Integer domestic = (Integer) resultSet.getObject("DOMESTIC");
		x.domestic = domestic == null ? null : domestic == 1;

		x.notes = (String) resultSet.getObject("NOTES");
		super.load(resultSet, x);
	}

	@Override
	public boolean store(Customer x) {
		// An empty customer is not written, and the caller gets false.
		if (x.isEmpty()) {
			return false;
		}

		return Database.getInstance().updateWithRetry("Insert / Update customer.",
			() -> {
				// The insert asks for generated keys and the update asks for none. Both bind the
				// same six values in the same order, and the update adds the id as a seventh for
				// its WHERE clause.
				try (PreparedStatement statement = Database.getInstance().prepareStatement(
					x.id == null ? INSERT_STATEMENT : UPDATE_STATEMENT, x.id == null ? Statement.RETURN_GENERATED_KEYS
						: Statement.NO_GENERATED_KEYS)) {
					PreparedStatementExtension extension = new PreparedStatementExtension(statement);
					extension.setInt(x.category == null ? null : x.category.getId());
					extension.setBigDecimal(x.discountRate);
					extension.setString(StringUtils.maximizeString(x.vatNumber, Customer.VAT_NUMBER_LENGTH, false), false);
					// Booleans are written as 1 or 0, and null is kept as null, which is the
					// reverse of the mapping in load.
					extension.setShort(x.taxpayer == null ? null : (short) (x.taxpayer.booleanValue() ? 1 : 0));
					extension.setShort(x.domestic == null ? null : (short) (x.domestic.booleanValue() ? 1 : 0));
					extension.setString(StringUtils.maximizeString(x.notes, Customer.NOTES_LENGTH, true), false);
					if (x.id != null) {
						extension.setInt(x.id);
					}

					statement.executeUpdate();
					if (x.id == null) {
						// After an insert, the first generated key becomes the customer id.
						try (ResultSet keys = statement.getGeneratedKeys()) {
							if (keys != null && keys.next()) {
								x.id = keys.getInt(1);
							}
						}
					}

					// Addresses are stored after the CUSTOMER row so they pick up the id just
					// assigned. A null collection is replaced by an empty one before storing.
					if (x.addresses == null) {
						x.addresses = new Addresses();
					}
					x.addresses.setCustomerId(x.id);
					x.addresses.store();

					statement.close();

					// The DataTable and system data are written only when an id exists, because
					// both are keyed by it.
					if (x.id != null) {
						if (x.data == null) {
							x.data = new DataTable("CUSTOMER");
						}
						x.data.setRecordId(x.id);
						x.data.store();

						loadSystemData(x);

					}

					return Boolean.TRUE;
				}
			});
	}

	/**
	 * Find exact matching customer. The customer data must match to a record
	 * exactly, except for IDs and taxpayer/domestic/discount/vat fields, **even
	 * blanks and NULLS**. If you need to search for similiar, use
	 * {@link #findSimilar(CustomerInterface)}.
	 */
	public static Customer findExact(final CustomerInterface customer) throws Exception {
		// With no customer, no addresses or no central address, nothing is queried and null is
		// returned.
		if (customer == null) {
			return null;
		}
		final Addresses addresses = customer.getAddresses();
		if (addresses == null) {
			return null;
		}
		final Address address = addresses.getCentralAddress();
		if (address == null) {
			return null;
		}
		final City city = address.getCity();

		// The WHERE clause is built one field at a time. A null or empty value becomes an IS NULL
		// test, and for name and street an empty string also matches. A non-empty value becomes a
		// placeholder. Example: name "Acme" with no street and no city gives ADDRESS.NAME LIKE ?
		// followed by the street NULL-or-empty test and three CITY IS NULL tests, with one
		// parameter.
		String query = "SELECT CUSTOMER_ID FROM ADDRESS LEFT OUTER JOIN CITY ON ADDRESS.CITY_ID = CITY.CITY_ID WHERE " +
		(address.getAddressName() == null || address.getAddressName().isEmpty() ? "(ADDRESS.NAME IS NULL OR ADDRESS.NAME='')" :
			"ADDRESS.NAME LIKE ?") + " AND " +
		(address.getStreet() == null || address.getStreet().isEmpty() ? "(STREET_ADDRESS IS NULL OR STREET_ADDRESS='')" :
			"STREET_ADDRESS LIKE ?") + " AND " +
		(address.getCity() == null || address.getCity().getCityName() == null || address.getCity().getCityName().isEmpty() ?
			"CITY.NAME IS NULL" :
			"CITY.NAME LIKE ?") + " AND " +
		(address.getCity() == null || address.getCity().getPostcode() == null || address.getCity().getPostcode().isEmpty() ?
			"CITY.POSTCODE IS NULL" :
			"CITY.POSTCODE=?") + " AND " +
		(address.getCity() == null || address.getCity().getState() == null || address.getCity().getState().isEmpty() ?
			"CITY.STATE_NAME IS NULL" :
			"CITY.STATE_NAME=?");

		return Database.getInstance().queryWithRetry("Find exact customer.",
			() -> {
				try (PreparedStatement statement = Database.getInstance().prepareStatement(query)) {
					PreparedStatementExtension extension = new PreparedStatementExtension(statement);
					// Values are bound under the same non-empty tests and in the same order as the
					// clauses above, so the placeholder count always matches. Name, street and
					// city name are wrapped in % and so match as substrings. Postcode and state
					// must be equal.
					if (address.getAddressName() != null && !address.getAddressName().isEmpty()) {
						extension.setString("%" + address.getAddressName() + "%", true);
					}
					if (address.getStreet() != null && !address.getStreet().isEmpty()) {
						extension.setString("%" + address.getStreet() + "%", true);
					}
					if (city != null && city.getCityName() != null && !city.getCityName().isEmpty()) {
						extension.setString("%" + city.getCityName() + "%", true);
					}
					if (city != null && city.getPostcode() != null && !city.getPostcode().isEmpty()) {
						extension.setString(city.getPostcode(), true);
					}
					if (city != null && city.getState() != null && !city.getState().isEmpty()) {
						extension.setString(city.getState(), true);
					}

					// Only the first row is used. With no ORDER BY, the database decides which of
					// several matching addresses wins.
					ResultSet resultSet = statement.executeQuery();
					if (!resultSet.next()) {
						return null;
					}
					// The found id is loaded into a fresh Customer through the shared handler. A
					// null id after loading is reported as not found.
					Customer found = new Customer();
					found.setId(resultSet.getInt(1));
					Database.getInstance().getEntityHandler().load(found);

					if (found.getId() == null) {
						return null;
					}

					return found;
				}
			});
	}

	/**
	 * Find similar customer based on appropriate identification logic. If the
	 * customer is taxpayer, then name-to-name matching is used. Otherwise,
	 * address is used.
	 */
	public static Customer findSimilar(final CustomerInterface customer) {

		// A null or false taxpayer flag falls through to address matching, and only TRUE switches
		// to name matching.
		if (Objects.equals(customer.isTaxpayer(), Boolean.TRUE)) {
			return findSimilarName(customer);
		}
		return findSimilarAddress(customer);
	}

	/**
	 * Find similar address of existing customer. This is of use if no tax
	 * number information is available, when exact match is not possible. The
	 * name, city, postcode and state of the central address are matched; the
	 * street is ignored.
	 */
	public static Customer findSimilarAddress(final CustomerInterface customer) {
		if (customer == null) {
			return null;
		}
		final Addresses addresses = customer.getAddresses();
		if (addresses == null) {
			return null;
		}
		final Address address = addresses.getCentralAddress();
		if (address == null) {
			return null;
		}

		// A name is required, so without one this returns null before any query is built.
		if (StringUtils.isNullOrEmpty(address.getAddressName())) {
			return null;
		}
		
		final City city = address.getCity();

		// Works like findExact but ignores the street, and compares case-insensitively by
		// upper-casing both the column and the value. Example: name "acme" and postcode "ab1" give
		// UPPER(ADDRESS.NAME) LIKE '%ACME%' and UPPER(CITY.POSTCODE)='AB1'.
		String query = "SELECT CUSTOMER_ID FROM ADDRESS LEFT OUTER JOIN CITY ON ADDRESS.CITY_ID = CITY.CITY_ID WHERE " +
		(address.getAddressName() == null || address.getAddressName().isEmpty() ? "(ADDRESS.NAME IS NULL OR ADDRESS.NAME='')" :
			"UPPER(ADDRESS.NAME) LIKE ?") + " AND " +
		(address.getCity() == null || address.getCity().getCityName() == null
		|| address.getCity().getCityName().isEmpty() ?
			"CITY.NAME IS NULL" :
			"UPPER(CITY.NAME) LIKE ?") + " AND " +
		(address.getCity() == null || address.getCity().getPostcode() == null
		|| address.getCity().getPostcode().isEmpty() ?
			"CITY.POSTCODE IS NULL" :
			"UPPER(CITY.POSTCODE)=?") + " AND " +
		(address.getCity() == null || address.getCity().getState() == null || address.getCity().getState().isEmpty() ?
			"CITY.STATE_NAME IS NULL" :
			"UPPER(CITY.STATE_NAME)=?");

		return Database.getInstance().queryWithRetry("Find similar address.",
			() -> {
				try (PreparedStatement statement = Database.getInstance().prepareStatement(query)) {
					PreparedStatementExtension extension = new PreparedStatementExtension(statement);
					// The binding order must follow the clause order above: name, city name,
					// postcode, state.
					if (address.getAddressName() != null && !address.getAddressName().isEmpty()) {
						extension.setString("%" + address.getAddressName().toUpperCase() + "%", true);
					}
					if (city != null && city.getCityName() != null && !city.getCityName().isEmpty()) {
						extension.setString("%" + city.getCityName().toUpperCase() + "%", true);
					}
					if (city != null && city.getPostcode() != null && !city.getPostcode().isEmpty()) {
						extension.setString(city.getPostcode().toUpperCase(), true);
					}
					if (city != null && city.getState() != null && !city.getState().isEmpty()) {
						extension.setString(city.getState().toUpperCase(), true);
					}

					// The first matching row decides the customer, as in findExact.
					ResultSet resultSet = statement.executeQuery();
					if (!resultSet.next()) {
						return null;
					}
					Customer found = new Customer();
					found.setId(resultSet.getInt(1));
					Database.getInstance().getEntityHandler().load(found);
					
					if (found.getId() == null) {
						return null;
					}

					return found;
				}
			});
	}

	/**
	 * Matches the central address name as a case-insensitive substring over all addresses,
	 * ignoring street and city. It returns the first customer found, or null when the name is
	 * missing or nothing matches.
	 */
	public static Customer findSimilarName(final CustomerInterface customer) {
		if (customer == null) {
			return null;
		}
		final Addresses addresses = customer.getAddresses();
		if (addresses == null) {
			return null;
		}
		final Address address = addresses.getCentralAddress();
		if (address == null) {
			return null;
		}

		if (StringUtils.isNullOrEmpty(address.getAddressName())) {
			return null;
		}

		String query = "SELECT CUSTOMER_ID FROM ADDRESS LEFT OUTER JOIN CITY ON ADDRESS.CITY_ID = CITY.CITY_ID WHERE " +
			"UPPER(ADDRESS.NAME) LIKE ?";

		return Database.getInstance().queryWithRetry(
			"Find similar name.",
			() -> {
				try (PreparedStatement statement = Database.getInstance().prepareStatement(query)) {
					PreparedStatementExtension extension = new PreparedStatementExtension(statement);
					// Example: the name "Acme" is bound as "%ACME%".
					extension.setString("%" + address.getAddressName().toUpperCase() + "%", true);

					ResultSet resultSet = statement.executeQuery();
					if (!resultSet.next()) {
						return null;
					}
					Customer found = new Customer();
					found.setId(resultSet.getInt(1));
					Database.getInstance().getEntityHandler().load(found);
					
					if (found.getId() == null) {
						return null;
					}

					return found;
				}
			});
	}

	public static Customer findSimilarVat(final CustomerInterface customer) {
		// A default locale equal to Language.HU selects prefix matching on the VAT number. Any
		// other locale selects exact, case-insensitive matching.
		if (Language.getDefaultLocale().equals(Language.HU)) {
			return findSimilarVatHu(customer);
		}
		return findSimilarVatEx(customer);
	}

	/**
	 * Returns null without a query when the VAT number is null or empty.
	 */
	public static Customer findSimilarVatEx(final CustomerInterface customer) {
		if (customer == null) {
			return null;
		}

		final String vatNumber = customer.getVatNumber();
		final boolean hasVat = !StringUtils.isNullOrEmpty(vatNumber);

		if (!hasVat) {
			return null;
		}
		
		return Database.getInstance().queryWithRetry(
			"Find similar VAT ex.",
			() -> {
				// FETCH FIRST ROW ONLY limits the result to one row. The full CUSTOMER row is
				// selected so it can be loaded directly.
				try (PreparedStatement statement = Database.getInstance()
					.prepareStatement("SELECT * FROM CUSTOMER WHERE UPPER(VAT_NUMBER)=? FETCH FIRST ROW ONLY")) {
					statement.setString(1, vatNumber.toUpperCase());

					ResultSet resultSet = statement.executeQuery();
					if (!resultSet.next()) {
						return null;
					}
					Customer found = new Customer();
					// The customer is filled from this result set row, not reloaded by id.
					Database.getInstance().getEntityHandler().load(resultSet, found);

					return found;
				}
			});

	}

	/**
	 * Returns null for a null customer, and otherwise matches on its VAT number.
	 */
	public static Customer findSimilarVatHu(final CustomerInterface customer) {
		if (customer == null) {
			return null;
		}

		return findSimilarVatHu(customer.getVatNumber());
	}

	/**
	 * Returns null without a query when the VAT number is null or empty.
	 */
	public static Customer findSimilarVatHu(final String vatNumber) {
		
		if (StringUtils.isNullOrEmpty(vatNumber)) {
			return null;
		}
		
		
		return Database.getInstance().queryWithRetry(
			"Find similar VAT HU.",
			() -> {
				try (PreparedStatement statement = Database.getInstance()
					.prepareStatement("SELECT * FROM CUSTOMER WHERE UPPER(VAT_NUMBER) LIKE ? FETCH FIRST ROW ONLY")) {
					// The upper-cased number with a trailing % matches any stored number that
					// starts with it. Example: "abc1" is bound as "ABC1%" and matches "ABC1-9".
					statement.setString(1, vatNumber.toUpperCase() + "%");

					ResultSet resultSet = statement.executeQuery();
					if (!resultSet.next()) {
						return null;
					}
					Customer found = new Customer();
					Database.getInstance().getEntityHandler().load(resultSet, found);

					return found;
				}
			});
	}
}
