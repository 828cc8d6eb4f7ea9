/*
 * Copies the data of a live multi-user database into a fresh Derby database at the given path,
 * reporting progress per table. The target is created and logged into as root, and its triggers
 * are removed before the copy and added back after it. The temporary engine is shut down in a
 * finally block, and any failure is logged and makes the result false.
 */
package net.norvoto.ws.database.save;

import java.sql.Connection;
import java.sql.Statement;
import java.util.List;

import net.norvoto.ws.database.DatabaseMultiEngineInterface;
import net.norvoto.ws.database.DerbyMultiEngine;
import net.norvoto.ws.database.structure.AbstractDataStructure;
import net.norvoto.ws.database.structure.Table;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.general.ProgressInterface;
import net.norvoto.ws.system.Log;

public class DatabaseMultiTransporter extends DatabaseTransporter {

	private final DatabaseMultiEngineInterface engine;

	public DatabaseMultiTransporter(DatabaseMultiEngineInterface engine) {
		this.engine = engine;
	}

	public boolean transport(ProgressInterface progress, User root, String path) {
		boolean result = true;
		try {
			DerbyMultiEngine tempEngine = new DerbyMultiEngine();
			try{
				tempEngine.setSystemMode(true);
				tempEngine.setName(path);
				tempEngine.create(root, false, false, false, null);
				tempEngine.login(root);

				// The table list comes from the new engine's structure, and its size sets the
				// progress range.
				List<TableRecord> tables = getTables(tempEngine);

				progress.setMinimum(0);
				progress.setMaximum(tables.size());
				progress.setIndeterminate(false);
				try (Connection sourceConnection = engine.getConnection(root);
						Connection targetConnection = tempEngine.getConnection()) {

					for (AbstractDataStructure struct : tempEngine.getDataStructures()) {
						struct.beforeTransport(sourceConnection, targetConnection);
					}

					// remove triggers
					try (Statement statement = targetConnection.createStatement()) {
						for (AbstractDataStructure struct : tempEngine.getDataStructures()) {
							for (Table table : struct.getTables()) {
								tempEngine.removeTriggers(statement, table);
							}
						}
					} catch (Exception ex) {
						// Failures while removing triggers are only logged and leave the result
						// unchanged, unlike failures while adding them back.
						Log.error("Remove triggers.", ex);
					}

					// copy tables
					result = transportTables(progress, tables, sourceConnection, targetConnection);

					// recreate triggers
					try (Statement statement = targetConnection.createStatement()) {
						for (AbstractDataStructure struct : tempEngine.getDataStructures()) {
							for (Table table : struct.getTables()) {
								tempEngine.addTriggers(statement, table);
							}
						}
					} catch (Exception ex) {
						// Trigger failures are logged and make the transport fail.
						result = false;
						Log.error("Add triggers.", ex);
					}
				}
			} finally {
				tempEngine.shutdown();
			}
		} catch (Exception ex) {
			result = false;
			Log.error("Rebuild database.", ex);
		}
		return result;
	}
}
