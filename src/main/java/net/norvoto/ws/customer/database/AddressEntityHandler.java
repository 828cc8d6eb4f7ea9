/*
 * Turns ADDRESS rows into Address objects and writes Address objects back. It inserts a row when
 * the id is null and updates by ADDRESS_ID otherwise. Loading an address fills its City through
 * the shared entity handler. Storing saves the city first so that its id can be bound as CITY_ID.
 * The write runs inside the database retry wrapper, and system data is reloaded once the address
 * has an id.
 */
package net.norvoto.ws.customer.database;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import net.norvoto.commons.PreparedStatementExtension;
import net.norvoto.commons.StringUtils;
import net.norvoto.ws.customer.structure.Address;
import net.norvoto.ws.customer.structure.AddressType;
import net.norvoto.ws.customer.structure.City;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.EntityLogic;

public class AddressEntityHandler extends EntityLogic<Address> {
	private static String INSERTION_STATEMENT = "INSERT INTO ADDRESS (TYPE,NAME,CUSTOMER_ID,CITY_ID,STREET_ADDRESS,COUNTRY) VALUES (?,?,?,?,?,?)";
	private static final String UPDATE_STATEMENT = "UPDATE ADDRESS SET TYPE =?,NAME =?,CUSTOMER_ID=?,CITY_ID=?,STREET_ADDRESS=?,COUNTRY=? WHERE ADDRESS_ID=?";

	@Override
	public void load(ResultSet resultSet, Address x) throws Exception {
		x.id = (Integer) resultSet.getObject("ADDRESS_ID");
		// The integer TYPE column is the key used to look up the AddressType.
		x.type = AddressType.TYPES.get((Integer) resultSet.getObject("TYPE"));
		x.addressName = resultSet.getString("NAME");
		x.customerId = (Integer) resultSet.getObject("CUSTOMER_ID");
		// The city is built from CITY_ID alone and then filled by the shared entity handler, so
		// each address load also loads its city.
		City city = new City();
		city.setId((Integer) resultSet.getObject("CITY_ID"));
		Database.getInstance().getEntityHandler().load(city);
		x.city = city;
		x.street = resultSet.getString("STREET_ADDRESS");
		x.country = (String) resultSet.getObject("COUNTRY");
		super.load(resultSet, x);
	}

	@Override
	public boolean store(Address x) {
		// An empty address is not written, and the caller gets false.
		if (x.isEmpty()) {
			return false;
		}

		// Save city.
		if (x.city != null) {
			// The city must be stored before the address so that x.city.getId() has a value when
			// CITY_ID is bound below.
			Database.getInstance().getEntityHandler().store(x.city);
		}

		return Database.getInstance().updateWithRetry("Insert / Update address.", () -> {
			PreparedStatement statement;
			if (x.id == null) {
				statement = Database.getInstance().prepareStatement(INSERTION_STATEMENT,
					Statement.RETURN_GENERATED_KEYS);
			} else {
				statement = Database.getInstance().prepareStatement(UPDATE_STATEMENT);
			}
			PreparedStatementExtension extension = new PreparedStatementExtension(statement);
			// Parameters are bound in the order of the column list shared by both SQL strings, and
			// this order must not change.
			extension.setInt(x.type.getId());
			extension.setString(StringUtils.maximizeString(x.addressName, Address.NAME_LENGTH, false), false);
			extension.setInt(x.customerId);
			extension.setInt(x.city == null ? null : x.city.getId());
			extension.setString(StringUtils.maximizeString(x.street, Address.STREET_LENGTH, false), false);
			extension.setString(StringUtils.maximizeString(x.country, Address.COUNTRY_LENGTH, false), false);

			// Only the update has a seventh placeholder, ADDRESS_ID in the WHERE clause.
			if (x.id != null) {
				extension.setInt(x.id);							
			}
			
			statement.executeUpdate();
			// After an insert, the first generated key becomes the address id. If the driver
			// returns no key, the id stays null and system data is not loaded.
			if (x.id == null) {
				try (ResultSet keys = statement.getGeneratedKeys()) {
					if (keys != null && keys.next()) {
						x.id = keys.getInt(1);
					}
				}
			}
			statement.close();
			
			if (x.id != null) {
				loadSystemData(x);				
			}
			
			return Boolean.TRUE;
		});
	}
}
