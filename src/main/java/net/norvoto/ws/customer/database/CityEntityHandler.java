/*
 * Turns CITY rows into City objects and stores City objects, inserting when the id is null and
 * updating by CITY_ID otherwise. Before any write, store asks the city to find a similar existing
 * record. When one is found, it returns true without touching the table. Writes run inside the
 * database retry wrapper, and system data is reloaded once the city has an id.
 */
package net.norvoto.ws.customer.database;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import net.norvoto.commons.PreparedStatementExtension;
import net.norvoto.commons.StringUtils;
import net.norvoto.ws.customer.structure.City;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.EntityLogic;

public class CityEntityHandler extends EntityLogic<City> {
	private static final String INSERTION_STATEMENT = "INSERT INTO CITY (NAME, POSTCODE,STATE_NAME) VALUES ( ?,?,? )";
	private static final String UPDATE_STATEMENT = "UPDATE CITY SET NAME = ?,POSTCODE = ?,STATE_NAME = ? WHERE CITY_ID = ?";

	@Override
	public void load(ResultSet resultSet, City x) throws Exception {
		x.id = (Integer) resultSet.getObject("CITY_ID");
		x.postcode = resultSet.getString("POSTCODE");
		x.cityName = resultSet.getString("NAME");
		x.state = resultSet.getString("STATE_NAME");
		super.load(resultSet, x);
	}

	@Override
	public boolean store(City x) {
		// An empty city is not written, and the caller gets false.
		if (x.isEmpty()) {
			return false;
		}

		// Compare to existing similar.
		if (x.findSimilar()) {
			return true;
		}

		return Database.getInstance().updateWithRetry("Insert / Update city.", () -> {
			PreparedStatement statement;
			if (x.id == null) {
				statement = Database.getInstance().prepareStatement(INSERTION_STATEMENT,
					Statement.RETURN_GENERATED_KEYS);
			} else {
				statement = Database.getInstance().prepareStatement(UPDATE_STATEMENT);
			}
			PreparedStatementExtension extension = new PreparedStatementExtension(statement);
			// Name, postcode and state are bound in the column order of both SQL strings.
			extension.setString(StringUtils.maximizeString(x.cityName, City.NAME_LENGTH, false), false);
			extension.setString(StringUtils.maximizeString(x.postcode, City.POST_CODE_LENGTH, false), false);
			extension.setString(StringUtils.maximizeString(x.state, City.STATE_CODE_LENGTH, false), false);

			// The update binds the id as the fourth parameter, for its WHERE clause.
			if (x.id != null) {
				extension.setInt(x.id);							
			}

			statement.executeUpdate();
			// After an insert, the first generated key becomes the city id. Without one, the id
			// stays null and system data is not loaded.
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
