/*
 * Copies table data between two Derby connections, table by table and row by row.
 * convertMultiToSimple asks for credentials, opens the source with them through a JDBC URL, points
 * the Database singleton at a freshly created destination, copies the data, and then restores the
 * singleton's system mode and forced name. transportTables loops over the TableRecords returned by
 * getTables. transportTable copies only the columns present in both databases and treats
 * auto-increment columns separately, so that the ids generated in the destination equal the source
 * ids. Subclasses reuse transportTables and getTables with their own connections.
 */
package net.norvoto.ws.database.save;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLNonTransientConnectionException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import net.norvoto.commons.code.Base64Coder;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.database.DatabaseEngineInterface;
import net.norvoto.ws.database.DatabaseManagerInterface;
import net.norvoto.ws.database.authentication.LoginDialog;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.dialog.WorkingDialog;
import net.norvoto.ws.general.ProgressInterface;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;

public class DatabaseTransporter {
	
	/**
	 * Returns false when the user cancels the login or the copy fails; the login dialog is shown
	 * again for as long as the source connection is rejected.
	 */
	public boolean convertMultiToSimple(String sourcePath, String destPath) {
		boolean result=true;
		boolean ok=false;
		LoginDialog ld=new LoginDialog();
		ld.setUser(new User(DatabaseBundle.getString("DB_ADMIN_NAME"))); //$NON-NLS-1$
		while (ok==false) {
			SuperDialog sd=new SuperDialog(ld);
			if (sd.showDialog()) {
				WorkingDialog workingDialog=new WorkingDialog(DatabaseBundle.getString("CONVERTING_DATABASE")+"...",true);			 //$NON-NLS-1$ //$NON-NLS-2$
				ConverterTask converterTask=new ConverterTask(sourcePath,destPath,ld.getUser(),workingDialog);
				workingDialog.showDialog(converterTask);
				result=converterTask.result;
				// This exception is taken as a rejected login: a message is set and the loop
				// repeats without setting ok.
				if (converterTask.exception instanceof SQLNonTransientConnectionException) {
					ld.setMessage(DatabaseBundle.getString("INVALID_USER_NAME_OR_PW"));
					continue;
				}
				// Any other recorded exception marks the conversion as failed and is shown to the
				// user.
				if (converterTask.exception instanceof Exception) {
					result=false;
					Log.error("Rebuild database.",converterTask.exception); //$NON-NLS-1$
					Io.showErrorMessage(DatabaseBundle.getString("IMPORT_DATABASE"),DatabaseBundle.getString("IMPORT_DATABASE_ERROR")); //$NON-NLS-1$ //$NON-NLS-2$
				}
				ok=true;
			} else {
				result=false;
				break;
			}
		}
		return result;
	}

	/**
	 * Runs inside the working dialog and reports back through the exception and result fields,
	 * which are read after showDialog returns.
	 */
	private class ConverterTask implements Runnable {

		private final String sourcePath;
		private final String destPath;
		private final User user;
		private final ProgressInterface progress;
		private Exception exception;
		private boolean result;

		public ConverterTask(String sourcePath, String destPath, User user, ProgressInterface progress) {
			this.sourcePath=sourcePath;
			this.destPath=destPath;
			this.user=user;
			this.progress=progress;
		}	

		@Override
		public void run() {
			result=false;
			DatabaseManagerInterface dbm=Database.getInstance();
			// The current system mode is saved so that the finally block can restore it.
			boolean systemMode=Database.getInstance().isSystemMode();
			// The user name is quoted, with the admin name mapped by translateName, and the
			// password is sent as the Base64 text of its bytes.
			String url1="jdbc:derby:"+sourcePath+";user=\""+translateName(user.getName())+"\";password="+convertToString(user.getPassword()); //$NON-NLS-1$ //$NON-NLS-2$
			try (Connection c1=DriverManager.getConnection(url1)) {
				//Redirect Database Manager to new database
				dbm.setSystemMode(true);
				// The forced name makes the manager use destPath; the database there is created
				// and then started before any tables are listed.
				dbm.setForcedName(destPath);
				dbm.getSimpleEngine().create(false, false, false);
				dbm.start();
				List<TableRecord> tables=getTables(dbm.getEngine());
				if (progress!=null) {
					progress.setMinimum(0);
					progress.setMaximum(tables.size());
					progress.setIndeterminate(false);
				}
				try (Connection c2=dbm.getConnection();) {
					result=transportTables(progress,tables,c1,c2);
				} finally {
					try {
						// Derby reports a successful shutdown of a single database by throwing
						// this exception, which is why it is caught and ignored.
						DriverManager.getConnection(url1+";shutdown=true"); //$NON-NLS-1$
					} catch (SQLNonTransientConnectionException e) {
						//Always
					}
				}
			} catch (Exception e) {
				// The failure is only recorded here; convertMultiToSimple decides how to report
				// it.
				exception=e;
			} finally {
				try {
					// The singleton is restored even after a failure, and errors during restoring
					// are swallowed so they cannot replace the recorded result.
					dbm.setSystemMode(systemMode);
					dbm.setForcedName(null);
					dbm.stop();
				} catch (Exception e) {
					//Ignore. Always.
				}
			}
		}
		
	}
	
	private String convertToString(byte[] b) {
		return new String(Base64Coder.encode(b));
	}
	
	private String translateName(String u) {
		// Compares after trimming and ignoring case, and maps the admin name to APP; any other
		// name is returned unchanged.
		if (u.trim().equalsIgnoreCase(ResourceBundle.getBundle("net/jhead/ws2/Bundle").getString("DB_ADMIN_NAME"))) return "APP";  //$NON-NLS-1$  //$NON-NLS-2$
		return u;
	}
	
	protected boolean transportTable(TableRecord table, Connection c1, Connection c2, int tableIndex, ProgressInterface progress) throws SQLException {
		if (Info.getInstance().isDebug()) System.out.println("Transport table: "+table); //$NON-NLS-1$
		if (table.name.equals("USER_DATA")) System.out.println("USER_DATA TABLE\n");
		//Get the common columns
		List existingColumns=new ArrayList();
		// Lists the destination's column names, so that source columns missing in the destination
		// are skipped.
		try (ResultSet rs=c2.getMetaData().getColumns(null, table.schema, table.name, null)) {
			while (rs.next()) {
				existingColumns.add(rs.getString("COLUMN_NAME")); //$NON-NLS-1$
			}
		}
		List<String> columns=new ArrayList<>();
		List<String> idColumns=new ArrayList<>();
		boolean result=true;
		try (Statement s1=c1.createStatement(); Statement s2=c2.createStatement();) {
			try (PreparedStatement ps1=c1.prepareStatement("SELECT COLUMNNAME,COLUMNDATATYPE,AUTOINCREMENTINC FROM SYS.SYSSCHEMAS S, SYS.SYSTABLES T, SYS.SYSCOLUMNS C\n"+ //$NON-NLS-1$
							" WHERE S.SCHEMAID = T.SCHEMAID\n"+ //$NON-NLS-1$
							" AND T.TABLEID = C.REFERENCEID\n"+ //$NON-NLS-1$
							" AND CAST(S.SCHEMANAME AS VARCHAR(128)) = ?\n"+ //$NON-NLS-1$
							" AND CAST(T.TABLENAME AS VARCHAR(128)) = ? ")) { //$NON-NLS-1$
				ps1.setString(1, table.schema);
				ps1.setString(2, table.name);
				try (ResultSet rs=ps1.executeQuery()) {
					while (rs.next()) {
						String columnName=rs.getString("COLUMNNAME"); //$NON-NLS-1$
						if (existingColumns.contains(columnName)) {
							// A non-null AUTOINCREMENTINC in the source catalog marks an identity
							// column; these columns are kept apart from the regular ones.
							if (rs.getObject("AUTOINCREMENTINC")==null) columns.add(columnName); //$NON-NLS-1$
							else idColumns.add(columnName);
						}
					}
				}
			}
			// Id columns come first, so regular column i is read at index i+1+idColumns.size().
			// For example, ids [ID] and columns [A,B] give SELECT ID,A,B FROM S.T ORDER BY ID, and
			// B is read at index 3.
			StringBuilder select=new StringBuilder();
			select.append("SELECT "); //$NON-NLS-1$
			for (int i=0; i<idColumns.size(); i++) {
				if (i>0) select.append(","); //$NON-NLS-1$
				select.append(idColumns.get(i));
			}
			for (int i=0; i<columns.size(); i++) {
				if (i>0 || idColumns.isEmpty()==false) select.append(","); //$NON-NLS-1$
				select.append(columns.get(i));				
			}
			select.append(" FROM ").append(table); //$NON-NLS-1$
			if (idColumns.isEmpty()==false) select.append(" ORDER BY ").append(idColumns.get(0)); //$NON-NLS-1$
			// Holds the last id value seen for each id column, starting at 0.
			int ids[]=new int[idColumns.size()];
			boolean problemInRecord=false;
			// A table with no shared regular columns is not touched at all, not even emptied.
			if (columns.size()>0) {
				try (Statement s=c2.createStatement()) {
					s.executeUpdate("DELETE FROM "+table); //$NON-NLS-1$
					for (int i=0; i<idColumns.size(); i++) {
						// The destination is emptied and each identity is restarted at 1, so
						// consecutive source ids starting at 1 need no further changes.
						s2.executeUpdate("ALTER TABLE "+table+" ALTER "+idColumns.get(i)+" RESTART WITH 1"); //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$
					}
				}
				String recordString=DatabaseBundle.getString("DB_RECORD"); //$NON-NLS-1$
				String tableString=DatabaseBundle.getString("DB_TABLE"); //$NON-NLS-1$
				// The insert names only the regular columns; the destination generates the id
				// values itself.
				try (PreparedStatement ps2=c2.prepareStatement(createInsertStatement(table.toString(), columns)); ResultSet r=s1.executeQuery(select.toString());) {
					int index=0;
					while (r.next()) {
						try {
							index++;
							if ((progress!=null) && (index%20==0)) progress.setMessage(tableString+": "+tableIndex+" / "+recordString+": "+index); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							if (idColumns.isEmpty()==false) {								
								for (int i=0; i<idColumns.size(); i++) {
									String idName=idColumns.get(i);
									int id=(int)r.getObject(idName);
									try {
										// A gap in the source ids restarts the identity at the
										// source id. For example, with the previous id 3 and the
										// next id 7, it restarts with 7, so the insert generates
										// 7. ids[i] is updated in finally even if the ALTER fails.
										if (id!=ids[i]+1) {
											s2.executeUpdate("ALTER TABLE "+table+" ALTER "+idName+" RESTART WITH "+id);  //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$
										}
									} finally {
										ids[i]=id;
									}									
								}
							}						
							if (table.name.equals("USER_DATA")) System.out.println("USER_DATA---------------------\n");
							for (int i=0; i<columns.size(); i++) {
								Object o=r.getObject(i+1+idColumns.size());
								if (table.name.equals("USER_DATA")) System.out.println(o+",");
								ps2.setObject(i+1, o);
							}
							ps2.executeUpdate();
						} catch (Exception e) {
							e.printStackTrace();
							// A failing row marks the table as failed, but only the first such row
							// per table is logged and copying goes on with the next row.
							result=false;
							if (problemInRecord==false) {
								problemInRecord=true;
								Log.error("Rebuild database - write record: "+table+"("+index+")",e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							}
						}					
					}
				}
			}
		}
		return result;
	}

	/**
	 * Builds, for example, INSERT INTO S.T (A,B) VALUES (?,?) with one placeholder per column, in
	 * the order given.
	 */
	protected String createInsertStatement(String table, List columns) {
		StringBuilder insert=new StringBuilder();
		insert.append("INSERT INTO ").append(table).append(" ("); //$NON-NLS-1$ //$NON-NLS-2$
		for (int i=0; i<columns.size(); i++) {
			if (i>0) insert.append(","); //$NON-NLS-1$
			insert.append(columns.get(i));
		}
		insert.append(") VALUES ");  //$NON-NLS-1$
		insert.append("("); //$NON-NLS-1$
		for (int i=0; i<columns.size(); i++) {
			if (i>0) insert.append(","); //$NON-NLS-1$
			insert.append("?"); //$NON-NLS-1$
		}
		insert.append(")"); //$NON-NLS-1$
		return insert.toString();
	}
			
	protected boolean transportTables(ProgressInterface progress, List<TableRecord> tables, Connection c1, Connection c2) {
		boolean result=true;
		int tableIndex=0;
		for (TableRecord table:tables) {
			try {
				// transportTable is evaluated before result, so every table is still copied after
				// an earlier failure.
				result=transportTable(table, c1, c2, tableIndex, progress) 
					&& result;
				if (progress!=null) {
					tableIndex++;
					progress.setValue(tableIndex);
				}
			} catch (Exception e) {
				// An exception from one table is logged and the loop continues with the next
				// table.
				result=false;
				Log.error("Rebuild database - table: "+table+".",e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}	
		return result;
	}

	protected List<TableRecord> getTables(DatabaseEngineInterface e) throws SQLException, Exception {
		List<TableRecord> tables=new ArrayList<TableRecord>();
		try (Connection c2=e.getConnection();) {
			DatabaseMetaData md2=c2.getMetaData();
			// Collects every table of type TABLE in all schemas through the engine's own
			// connection, which is closed afterwards.
			try (ResultSet rs=md2.getTables(null,null,"%",new String[] { "TABLE" });) { //$NON-NLS-1$  //$NON-NLS-2$
				while (rs.next()) {
					tables.add(new TableRecord(rs.getString("TABLE_SCHEM"),rs.getString("TABLE_NAME"))); //$NON-NLS-1$  //$NON-NLS-2$
				}				
			}
		}			
		return tables;
	}
	
	/**
	 * A schema and name pair whose toString gives the qualified name that is inserted directly
	 * into SQL text.
	 */
	protected class TableRecord {
		public String schema,name;
		public TableRecord(String schema, String name) {			
			this.schema=schema;
			this.name=name;
		}
		@Override
		public String toString() {
			return schema+"."+name; //$NON-NLS-1$
		}
	}
	
}
