/*
 * Base logic for reading, counting and deleting entity rows with SQL built from the table name in
 * each class's Entity annotation. Each row is keyed by a column named after the table plus "_ID",
 * so a table PERSON is matched on PERSON_ID. Most queries run through Database.queryWithRetry.
 * Each loaded row passes through load(ResultSet, x), which reads the system columns and then
 * clears the modified flag. store does nothing here and returns false.
 */
package net.norvoto.ws.database.entity;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import net.norvoto.commons.structure.ModifiableObject;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.database.object.DatabaseObjectInterface;
import net.norvoto.ws.database.structure.RecordConnection;

public class EntityLogic<T extends DatabaseObjectInterface> {

	/**
	 * A null id returns false without touching the database. Otherwise the record counts as
	 * present when COUNT(*) is above 0.
	 */
	public <V extends DatabaseObjectInterface> Boolean hasRecordWithId(final Class<V> c, final Integer id) {
		if (id == null) {
			return false;
		}

		final String tableName = c.getAnnotation(Entity.class).tableName();

		return Database.getInstance().queryWithRetry("Has record in table '" + tableName + "' with id: " + id, () -> {

			StringBuilder query = new StringBuilder();
			query.append("SELECT COUNT(*) FROM ");
			query.append(tableName).append(" WHERE ");
			query.append(tableName).append("_ID=").append(id);

			try (Statement s = Database.getInstance().createStatement(); ResultSet r = s.executeQuery(query.toString());) {
				if (r.next()) {
					return 0 < r.getInt(1);
				}
			}
			return Boolean.FALSE;
		});
	}

	public <V extends DatabaseObjectInterface> Integer getRecordCount(final Class<V> c) {
		return getRecordCount(c, (String) null);
	}

	public <V extends DatabaseObjectInterface> Integer getRecordCount(final String tableName) {
		return getRecordCount(tableName, (String) null);
	}

	/**
	 * The RecordConnection overloads reduce to the string form by taking the connection's
	 * condition.
	 */
	public <V extends DatabaseObjectInterface> Integer getRecordCount(final Class<V> c, RecordConnection connection) {
		return getRecordCount(c, connection.getCondition());
	}

	public <V extends DatabaseObjectInterface> Integer getRecordCount(final String tableName, RecordConnection connection) {
		return getRecordCount(tableName, connection.getCondition());
	}

	public <V extends DatabaseObjectInterface> Integer getRecordCount(final Class<V> c, final String condition) {
		return getRecordCount(c.getAnnotation(Entity.class).tableName(), condition);
	}

	/**
	 * Any non-blank condition is wrapped in parentheses after WHERE, so "A=1 OR B=2" becomes
	 * "WHERE (A=1 OR B=2)". Unlike loadList, an ORDER BY clause gets no special handling here.
	 * Null comes back when the query yields no row.
	 */
	public <V extends AbstractDatabaseObject> Integer getRecordCount(final String tableName, final String condition) {
		return Database.getInstance().queryWithRetry("Get record count of table " + tableName + " with codition: " + condition, () -> {
			StringBuilder query = new StringBuilder();
			query.append("SELECT COUNT(*) FROM ").append(tableName);
			boolean hasCondition = condition != null && !condition.trim().isEmpty();

			if (hasCondition) {
				query.append(" WHERE ");
				query.append("(").append(condition).append(")");
			}

			try (Statement s = Database.getInstance().createStatement(); ResultSet r = s.executeQuery(query.toString());) {
				if (r.next()) {
					return r.getInt(1);
				}
			}
			return null;
		});
	}

	public <V extends DatabaseObjectInterface> List<V> loadList(final Class<V> c) {
		return loadList(c, (String) null);
	}

	public <V extends DatabaseObjectInterface> List<V> loadList(final Class<V> c, RecordConnection connection) {
		return loadList(c, connection.getCondition());
	}

	public <V extends DatabaseObjectInterface> List<V> loadList(final Class<V> c, final String condition) {
		final String tableName = c.getAnnotation(Entity.class).tableName();

		List<V> result = Database.getInstance().queryWithRetry("Load record list from table " + tableName, () -> {
			List<V> list = new ArrayList<>();

			StringBuilder query = new StringBuilder();
			query.append("SELECT * FROM ").append(tableName);

			boolean hasCondition = condition != null && !condition.trim().isEmpty();

			// A condition starting with "ORDER BY" gets no WHERE. Any condition containing "ORDER BY" is
			// not parenthesized, so "A=1 ORDER BY B" yields "WHERE A=1 ORDER BY B".
			if (hasCondition) {
				if (condition != null && !condition.matches("(?s)ORDER\\s+BY\\b.*")) {
					query.append(" WHERE ");
				} else {
					query.append(" ");
				}
				boolean order = condition.matches("(?s).*\\bORDER\\s+BY\\b.*");
				if (!order) {
					query.append("(");
				}
				query.append(condition);
				if (!order) {
					query.append(")");
				}
			}

			try (Statement s = Database.getInstance().createStatement(); ResultSet r = s.executeQuery(query.toString());) {
				while (r.next()) {
					// Each row gets a new instance from the class's no-argument constructor. That
					// instance is filled by load(ResultSet, x), which subclasses can override to
					// read more columns.
					T x = (T) c.newInstance();
					load(r, x);
					list.add((V) x);
				}
			}
			return list;
		});

		return result != null ? result : new ArrayList<>();
	}

	/**
	 * Load object from ResultSet.
	 */
	public void load(final ResultSet r, final T x) throws Exception {
		loadSystemData(r, x);
		// Resetting the modified flag after reading marks the freshly loaded object as matching
		// the database.
		if (x instanceof ModifiableObject) {
			((ModifiableObject) x).setModified(false);
		}
	}

	/**
	 * @return true, if record was found and database object was loaded, false
	 *         if dbo was erased
	 */
	public boolean load(final T x) {
		// An object without an id is cleared and reported as not found. A missing row also clears
		// it, so after a false return the object holds no stale data.
		if (x.getId() == null) {
			x.clear();
			return false;
		}

		final String tableName = getTableName(x);

		Boolean result = Database.getInstance().queryWithRetry("Load record from table.", () -> {
			final StringBuilder query = new StringBuilder();
			query.append("SELECT * FROM ");
			query.append(tableName);
			query.append(" WHERE ");
			query.append(tableName);
			query.append("_ID = ");
			query.append(x.getId());

			try (Statement s = Database.getInstance().createStatement(); ResultSet r = s.executeQuery(query.toString());) {
				if (r.next()) {
					load(r, x);
					return true;
				}
				x.clear();
			}
			return false;
		});

		// A null from queryWithRetry is treated as not found.
		return result != null ? result : false;
	}

	/**
	 * Load first record matching specified condition
	 */
	public boolean load(final String condition, final T x) {
		final String tableName = getTableName(x);

		Boolean result = Database.getInstance().queryWithRetry("Load record with condition from table " + tableName, () -> {
			final StringBuilder query = new StringBuilder();
			query.append("SELECT * FROM ");
			query.append(tableName);
			// A null or blank condition selects the whole table. The condition is appended without
			// parentheses and only the first returned row is loaded, so any ORDER BY in it decides
			// which row that is.
			query.append(((condition == null) || (condition.trim().isEmpty())) ? "" : " WHERE " + condition);

			try (Statement s = Database.getInstance().createStatement(); ResultSet r = s.executeQuery(query.toString());) {
				if (r.next()) {
					load(r, x);
					return true;
				}
				x.clear();
			}
			return false;
		});

		return result != null ? result : false;
	}

	/**
	 * Loads only system fields from database
	 */
	public void loadSystemData(final T x) throws Exception {
		// Unlike the other loaders, this one does not use queryWithRetry, so SQL errors reach the
		// caller as exceptions. If no row matches, the object is left unchanged.
		if (x.getId() == null) {
			x.clear();
			return;
		}

		final String tableName = getTableName(x);

		final StringBuilder query = new StringBuilder();
		query.append("SELECT ");
		// These columns must match the ones read by loadSystemData(ResultSet, T), which checks the
		// same authentication flag. The creator, locker and lock session columns are selected only
		// when authentication is enabled.
		if (DatabaseConfiguration.isAuthenticationEnabled()) {
			query.append("SYSTEM_CREATOR,");
			query.append("SYSTEM_LOCKER,");
			query.append("SYSTEM_LOCK_SESSION_ID,");
		}
		query.append("SYSTEM_CREATION_TIME");
		query.append(" FROM ").append(tableName);
		query.append(" WHERE ").append(tableName).append("_ID = ").append(x.getId());

		try (Statement st = Database.getInstance().createStatement(); ResultSet r = st.executeQuery(query.toString());) {
			if (r.next()) {
				loadSystemData(r, x);
			}
		}
	}

	/**
	 * Returns the table name declared by the object's entity annotation.
	 */
	protected String getTableName(final T x) {
		return x.getClass().<Entity>getAnnotation(Entity.class).tableName();
	}

	/**
	 * Loads system fields from ResultSet.
	 */
	protected void loadSystemData(ResultSet r, T x) throws SQLException {
		if (DatabaseConfiguration.isAuthenticationEnabled()) {
			// Creator and locker ids are read as nullable Integer objects and resolved to users
			// through the user handler.
			x.setCreator(Database.getInstance().getUserHandler().getUser((Integer) r.getObject("SYSTEM_CREATOR")));
			x.setLocker(Database.getInstance().getUserHandler().getUser((Integer) r.getObject("SYSTEM_LOCKER")));
			x.setLockSessionId((Long) r.getObject("SYSTEM_LOCK_SESSION_ID"));
		}

		x.setCreationTime(r.getTimestamp("SYSTEM_CREATION_TIME"));
	}

	public boolean store(T x) {
		return false;
	}

	public boolean delete(T x) {
		// An object without an id is not deleted and false is returned. Otherwise the result of
		// the executor's update call is returned.
		if (x.getId() == null) {
			return false;
		}

		final String tableName = getTableName(x);
		return Database.getInstance().getQueryExecutor().executeUpdate("DELETE FROM " + tableName + " WHERE " + tableName + "_ID=" + x.getId());
	}
}
