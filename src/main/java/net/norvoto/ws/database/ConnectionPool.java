/*
 * Keeps one JDBC connection per thread in a concurrent map keyed by Thread, so each caller gets
 * back the connection it stored itself.
 */
package net.norvoto.ws.database;

import java.sql.Connection;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.norvoto.ws.database.settings.DatabaseSettings;
import net.norvoto.ws.system.Log;

public class ConnectionPool {

	private final ConcurrentHashMap<Thread, Connection> connections = new ConcurrentHashMap<>();

	/**
	 * Replacing a thread's connection closes the previous one first; a failure to close it is only
	 * logged.
	 */
	public void put(Connection connection) {
		Thread currentThread = Thread.currentThread();
		try {
			Connection oldConnection = this.connections.get(currentThread);
			if (oldConnection != null && !oldConnection.isClosed()) {
				oldConnection.close();
			}
		} catch (Exception e) {
			Log.warning("Close old connection.", e);
		}
		this.connections.put(currentThread, connection);
	}

	public Connection get() {
		return this.connections.get(Thread.currentThread());
	}

	public void clearConnections() {
		// Only connections of dead threads are closed, yet every entry is then removed, including
		// those of live threads, and only the last error is logged.
		Exception ex = null;
		try {
			Iterator<Map.Entry<Thread, Connection>> i = this.connections.entrySet().iterator();
			while (i.hasNext()) {
				try {
					Map.Entry<Thread, Connection> e = i.next();
					if (!e.getKey().isAlive() && e.getValue() != null && !e.getValue().isClosed()) {
						e.getValue().close();
					}
				} catch (Exception ex1) {
					ex = ex1;
				}
			}
		} catch (Exception ex2) {
			ex = ex2;
		}
		if (ex != null) {
			Log.warning("Clear connections.", ex);
		}
		this.connections.clear();
	}

	public void closeAllConnections() throws Exception {
		// Waits on DatabaseSettings.waitForExecution before closing; the map is cleared even if a
		// close fails, and the first failure is rethrown afterwards.
		DatabaseSettings.waitForExecution();
		Exception ex = null;
		for (Connection c : connections.values()) {
			try {
				if (!c.isClosed()) {
					c.close();
				}
			} catch (Exception e) {
				// keep the first failure
				if (ex == null) {
					ex = e;
				}
			}
		}
		this.connections.clear();
		if (ex != null) {
			throw ex;
		}
	}

}
