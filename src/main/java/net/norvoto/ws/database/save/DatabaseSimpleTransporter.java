/*
 * Copies the data of every table into a newly created Derby database at a given path, using the
 * engine passed to the constructor as the source. It reuses the table and row copying of
 * DatabaseTransporter. Progress is shown in the working dialog as one step per table. It returns
 * false if any table or record fails or an exception occurs, and such exceptions are logged.
 */
package net.norvoto.ws.database.save;

import java.sql.Connection;
import java.util.List;

import net.norvoto.ws.database.DatabaseSimpleEngineInterface;
import net.norvoto.ws.database.DerbySimpleEngine;
import net.norvoto.ws.database.structure.AbstractDataStructure;
import net.norvoto.ws.dialog.WorkingDialog;
import net.norvoto.ws.system.Log;

public class DatabaseSimpleTransporter extends DatabaseTransporter {
	
	private final DatabaseSimpleEngineInterface engine;
	
	public DatabaseSimpleTransporter(DatabaseSimpleEngineInterface engine) {
		this.engine=engine;
	}
		
	public boolean transport(WorkingDialog wd, String path) {
		boolean result=true;
		try {
			DerbySimpleEngine newEngine=new DerbySimpleEngine();
			// System mode is set before the name and create call, so the new database is created
			// in that mode at the given path.
			newEngine.setSystemMode(true);
			newEngine.setName(path);
			newEngine.create(false, false, false);
			// The table list comes from the new database, so only tables that exist in its schema
			// are copied; c1 is the source and c2 the destination.
			List<TableRecord> tables=getTables(newEngine);
			wd.setMinimum(0);
			wd.setMaximum(tables.size());
			wd.setIndeterminate(false);
			wd.setProgressVisible(true);
			try (Connection c1=engine.getConnection();
					Connection c2=newEngine.getConnection();) {
				// Every data structure of the new engine gets a hook with both connections before
				// any rows are copied.
				for (AbstractDataStructure struct:newEngine.getDataStructures()) struct.beforeTransport(c1,c2);
				result=transportTables(wd,tables,c1,c2);
			}			
		} catch (Exception e) {
			result=false;
			Log.error("Rebuild database.",e);
		}
		return result;		
	}
	
}
