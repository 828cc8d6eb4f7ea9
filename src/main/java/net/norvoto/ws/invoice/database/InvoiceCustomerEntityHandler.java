/*
 * Maps INVOICE_CUSTOMER rows to InvoiceCustomer objects and inserts new customers. load reads each
 * column and turns the SMALLINT flags into Boolean values before calling the base load. store
 * binds the 23 parameters of INSERT_STATEMENT in column order, cutting most strings to their
 * column widths. It does this inside the database retry wrapper, then sets the generated id and
 * loads system data. Customers that already have an id are left untouched.
 */
package net.norvoto.ws.invoice.database;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Objects;

import net.norvoto.commons.PreparedStatementExtension;
import net.norvoto.commons.StringUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.EntityLogic;
import net.norvoto.ws.invoice.structure.InvoiceCustomer;
import net.norvoto.ws.invoice.structure.InvoiceCustomerType;

/** Database entity logic. */
public class InvoiceCustomerEntityHandler extends EntityLogic<InvoiceCustomer> {
	/** Insert statement. */
	private static final String INSERT_STATEMENT =
		"INSERT INTO INVOICE_CUSTOMER ( TYPE,NAME,ADDRESS,POSTCODE,CITY_NAME,STATE_NAME,STREET_ADDRESS,SPACE_TYPE,HOUSE,BUILDING,STAIRCASE,FLOOR,DOOR,COUNTRY,TAXPAYER,DOMESTIC,VAT_NUMBER,EU_VAT_NUMBER,SMALL_TAX_PAYER,SELF_EMPLOYED,SELF_EMPLOYED_NAME,SELF_EMPLOYED_NUMBER,PROPERTIES) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

	/** Constructor. */
	public InvoiceCustomerEntityHandler() {
		super();
	}

	@Override
	public void load(final ResultSet r, final InvoiceCustomer x) throws Exception {
		x.id = (Integer)r.getObject("INVOICE_CUSTOMER_ID");
		final Integer i = (Integer)r.getObject("TYPE");
		if (i != null) x.type = InvoiceCustomerType.TYPES.get(i); else x.type = null;
		x.name = r.getString("NAME");
		x.address = r.getString("ADDRESS");
		x.postcode = r.getString("POSTCODE");
		x.cityName = r.getString("CITY_NAME");
		x.state = r.getString("STATE_NAME");
		x.street = r.getString("STREET_ADDRESS");
		x.spaceType = r.getString("SPACE_TYPE");
		x.house = r.getString("HOUSE");
		x.building = r.getString("BUILDING");
		x.staircase = r.getString("STAIRCASE");
		x.floor = r.getString("FLOOR");
		x.door = r.getString("DOOR");
		x.country = r.getString("COUNTRY");
		final Integer taxpayer = (Integer)r.getObject("TAXPAYER");
		// TAXPAYER and DOMESTIC have three states: NULL stays null, 1 is true, and any other
		// value, such as 0, is false.
		x.taxpayer = taxpayer == null ? null : taxpayer == 1;
		final Integer domestic = (Integer)r.getObject("DOMESTIC");
		x.domestic = domestic == null ? null : domestic == 1;
		x.vatNumber = r.getString("VAT_NUMBER");
		x.euVatNumber = r.getString("EU_VAT_NUMBER");
		// SMALL_TAX_PAYER and SELF_EMPLOYED only yield TRUE or null, so a stored 0 reads back as
		// null, not FALSE.
		x.smallTaxpayer = Objects.equals(r.getObject("SMALL_TAX_PAYER"), 1) ? Boolean.TRUE : null;
		x.selfEmployed = Objects.equals(r.getObject("SELF_EMPLOYED"), 1) ? Boolean.TRUE : null;
		x.selfEmployedName = r.getString("SELF_EMPLOYED_NAME");
		x.selfEmployedNumber = r.getString("SELF_EMPLOYED_NUMBER");
		// PROPERTIES is read into properties, while store writes the serialized printedProperties
		// map into the same column.
		x.properties = r.getString("PROPERTIES");
		super.load(r, x);
	}

	@Override
	public boolean store(final InvoiceCustomer x) {
		// A customer with a non-null id is not updated; false means nothing was written.
		if (x.id != null) return false;

		return Database.getInstance().updateWithRetry("Insert / Update invoice customer.", () -> {
			try (final PreparedStatement p = Database.getInstance().prepareStatement(INSERT_STATEMENT, Statement.RETURN_GENERATED_KEYS)) {
				final PreparedStatementExtension pse = new PreparedStatementExtension(p);
				// Parameters are bound without indexes, so each call has to stay in the same
				// position as its column in INSERT_STATEMENT.
				pse.setInt(x.type == null ? null : x.type.getId());
				pse.setString(StringUtils.maximizeString(x.name, 128, false), false);
				pse.setString(StringUtils.maximizeString(x.address, 96, false), false);
				// Unlike most text fields, these three are not shortened. A null city or state is
				// written as an empty string, and the state is upper-cased, so "ca" is stored as
				// "CA".
				pse.setString(x.postcode, true);
				pse.setString(x.cityName == null ? "" : x.cityName, true);
				pse.setString(x.state == null ? "" : x.state.toUpperCase(), true);
				pse.setString(StringUtils.maximizeString(x.street, 96, false), false);
				pse.setString(StringUtils.maximizeString(x.spaceType, 32, false), false);
				pse.setString(StringUtils.maximizeString(x.house, 16, false), false);
				pse.setString(StringUtils.maximizeString(x.building, 16, false), false);
				pse.setString(StringUtils.maximizeString(x.staircase, 16, false), false);
				pse.setString(StringUtils.maximizeString(x.floor, 16, false), false);
				pse.setString(StringUtils.maximizeString(x.door, 16, false), false);
				// The country is cut to 2 characters, matching COUNTRY VARCHAR(2).
				pse.setString(StringUtils.maximizeString(x.country, 2, false), false);
				// Flags are stored as SMALLINT: true becomes 1, false becomes 0, and null stays
				// NULL.
				pse.setShort(x.taxpayer == null ? null : (short)(x.taxpayer.booleanValue() ? 1 : 0));
				pse.setShort(x.domestic == null ? null : (short)(x.domestic.booleanValue() ? 1 : 0));
				pse.setString(StringUtils.maximizeString(x.vatNumber, 32, false), false);
				pse.setString(StringUtils.maximizeString(x.euVatNumber, 32, false), false);
				pse.setShort(x.smallTaxpayer == null ? null : (short)(x.smallTaxpayer.booleanValue() ? 1 : 0));
				pse.setShort(x.selfEmployed == null ? null : (short)(x.selfEmployed.booleanValue() ? 1 : 0));
				pse.setString(StringUtils.maximizeString(x.selfEmployedName, 96, false), false);
				pse.setString(StringUtils.maximizeString(x.selfEmployedNumber, 32, false), false);
				// The map is serialized first and then cut to 2048 characters, the PROPERTIES
				// width.
				pse.setString(StringUtils.maximizeString(StringUtils.serializeLinkedMap(x.printedProperties), 2048, false), false);
				p.executeUpdate();
				// The first generated key is read into x.id only while the id is still null, and
				// loadSystemData runs only if a key was obtained.
				if (x.id == null) try (final ResultSet keys = p.getGeneratedKeys()) { if (keys != null && keys.next()) x.id = keys.getInt(1); }
				p.close();
				if (x.id != null) loadSystemData(x);
			} ;

			return Boolean.TRUE;
		});
	}
}
