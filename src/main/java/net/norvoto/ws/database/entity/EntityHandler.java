/*
 * Routes entity operations to a per-class EntityLogic, chosen by the handler element of that
 * class's Entity annotation. findHandler creates each handler with its no-argument constructor on
 * first use and caches it, so later calls for the same class reuse one instance. Most methods only
 * forward to that handler. The three-argument loadList instead queries a table named by the caller
 * and passes each row through load(ResultSet, ...), which again dispatches on the new object's
 * class.
 */
package net.norvoto.ws.database.entity;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.database.object.DatabaseObjectInterface;
import net.norvoto.ws.system.Log;

public class EntityHandler {

	/**
	 * Cache from entity class to its handler. It is filled only inside findHandler.
	 */
	private final Map<Class, EntityLogic<DatabaseObjectInterface>> handlers = new ConcurrentHashMap<>();

	public <V extends DatabaseObjectInterface> Boolean hasRecordWithId(final Class<V> c, final Integer id) {
		return findHandler(c).hasRecordWithId(c, id);
	}

	public <V extends DatabaseObjectInterface> Integer getRecordCount(final Class<V> c, final String condition) {
		return findHandler(c).getRecordCount(c, condition);
	}

	public <V extends DatabaseObjectInterface> Integer getRecordCount(final Class<V> c) {
		return findHandler(c).getRecordCount(c);
	}

	/**
	 * Unlike the other loadList overloads, this one takes the table name from the caller instead
	 * of the annotation. Rows can therefore be read from a table other than the one declared on
	 * class c.
	 */
	public <V extends DatabaseObjectInterface> List<V> loadList(final Class<V> c, final String tableName, final String condition) {

		List<V> result = Database.getInstance().queryWithRetry("Load record list from table " + tableName, () -> {
			List<V> list = new ArrayList<>();

			StringBuilder query = new StringBuilder();
			query.append("SELECT * FROM ");
			query.append(tableName);

			boolean hasCondition = condition != null && !condition.trim().isEmpty();

			if (hasCondition) {
				// A condition starting with "ORDER BY" is appended without WHERE; any condition
				// containing "ORDER BY" is left unparenthesized, so its WHERE part must be written
				// into the condition itself.
				if (condition != null && !condition.matches("(?s)ORDER\\s+BY\\b.*")) {
					query.append(" WHERE ");
				} else {
					query.append(" ");
				}
				// Matching is case-sensitive and needs whole words. For example, "ORDER BY NAME"
				// gives "SELECT * FROM T ORDER BY NAME", while "A=1" gives "SELECT * FROM T WHERE
				// (A=1)".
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
					AbstractDatabaseObject x = (AbstractDatabaseObject) c.newInstance();
					load(r, x);
					list.add((V) x);
				}
			}
			return list;
		});

		// A null result from queryWithRetry is replaced by an empty list, so callers get a list
		// here rather than null.
		return result != null ? result : new ArrayList<>();
	}

	public <V extends DatabaseObjectInterface> List<V> loadList(final Class<V> c, final String condition) {
		return findHandler(c).loadList(c, condition);
	}

	public <V extends DatabaseObjectInterface> List<V> loadList(final Class<V> c) {
		return findHandler(c).loadList(c);
	}

	public boolean load(final String condition, final AbstractDatabaseObject x) {
		return findHandler(x.getClass()).load(condition, x);
	}

	public boolean load(final AbstractDatabaseObject x) {
		return findHandler(x.getClass()).load((x));
	}

	public void load(final ResultSet r, final AbstractDatabaseObject x) throws Exception {
		findHandler(x.getClass()).load(r, x);
	}

	/**
	 * Builds a fresh instance, sets its id and loads it. The handler's boolean result is ignored,
	 * so the instance is returned whether or not a row matched. Only a failure to instantiate the
	 * class yields null.
	 */
	public Object load(final Integer id, final Class<? extends AbstractDatabaseObject> c) {
		try {
			AbstractDatabaseObject databaseObject = c.newInstance();
			databaseObject.id = id;
			findHandler(c).load(databaseObject);
			return databaseObject;
		} catch (InstantiationException | IllegalAccessException e) {
			Log.error("Crate new instance (id: " + id + ", class: " + c + ".", e);
			return null;
		}
	}

	public boolean store(final DatabaseObjectInterface x) {
		return findHandler(x.getClass()).store(x);
	}

	public boolean delete(final AbstractDatabaseObject x) {
		return findHandler(x.getClass()).delete(x);
	}

	public EntityLogic<DatabaseObjectInterface> findHandler(Class c) {
		// The lookup and the put run under the lock on this object, so two threads asking for the
		// same class cannot both create a handler.
		synchronized (this) {
			EntityLogic<DatabaseObjectInterface> handler = handlers.get(c);
			if (handler == null) {
				handler = getHandler(c);
				handlers.put(c, handler);
			}
			return handler;
		}
	}

	private EntityLogic getHandler(final Class<? extends AbstractDatabaseObject> entityClass) {
		try {
			return entityClass.getAnnotation(Entity.class).handler().newInstance();
		} catch (InstantiationException | IllegalAccessException ex) {
			Log.error("Initialize entity handler for entity: " + entityClass.getSimpleName(), ex);
			return null;
		}
	}
}
