/*
 * Stores data column definitions as rows of DATA_COLUMN and keeps the matching DATA_<id> columns
 * in the physical data tables. load maps one result-set row onto a DataColumn, resolving its type
 * and turning a date default into a value relative to now. store inserts or updates the row inside
 * updateWithRetry. After an insert it takes the generated id and calls createColumn, deleting the
 * row again if the physical columns cannot be added. createColumn picks a connection and hands it
 * to the static overload, and storeValue writes one record's value and records new list values in
 * DATA_ELEMENT.
 */
package net.norvoto.ws.datatable;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Objects;

import net.norvoto.commons.PreparedStatementExtension;
import net.norvoto.commons.TimeUnits;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.authorization.AuthorizationHandler;
import net.norvoto.ws.database.entity.EntityLogic;
import net.norvoto.ws.format.GpsCoordinates;
import net.norvoto.ws.system.Log;

/**
 * Handler of the data column entity.
 */ 
public class DataColumnEntityHandler extends EntityLogic<DataColumn> {
	
	/**
	 * Sixteen placeholders, bound by store in exactly this column order; DATA_COLUMN_ID is left
	 * out so the database generates it.
	 */
	private static String INSERTION_STATEMENT = 
		"INSERT INTO DATA_COLUMN (" +
		"TABLE_NAME" +
		",NAME" +
		",TYPE" +
		",AUTO_LIST" +
		",COLUMN_ORDER" +
		",ACTIVE" +
		",EDITABLE" +
		",REQUIRED" +  
		",SUM_ENABLED" +
		",DEFAULT_VALUE" +
		",DEFAULT_WORKDAYS" +
		",MINIMUM" +
		",MAXIMUM" +
		",UNIT" +
		",FORMAT" +
		",REMINDER " +
		") VALUES ( " + 
		"?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,? )";
		
	/**
	 * The same sixteen parameters in the same order as the insertion, plus the id as a
	 * seventeenth, which store binds only when the column already has an id.
	 */
	private static final String UPDATE_STATEMENT = 
		"UPDATE DATA_COLUMN SET " +
		"TABLE_NAME=?" +
		",NAME=?" +
		",TYPE=?" + 
		",AUTO_LIST=?" +
		",COLUMN_ORDER=?" +
		",ACTIVE=?" +
		",EDITABLE=?" +
		",REQUIRED=?" +
		",SUM_ENABLED=?" +
		",DEFAULT_VALUE=?" +
		",DEFAULT_WORKDAYS=?" +
		",MINIMUM=?" +
		",MAXIMUM=?" +
		",UNIT=?" +
		",FORMAT=?" +
		",REMINDER=? " +
		"WHERE DATA_COLUMN_ID=?";
		
	public static final String SELECTION_STATEMENT = 
		"SELECT * FROM DATA_COLUMN";
		
	@Override
	public void load( ResultSet rs, DataColumn c ) throws Exception {
		// read general information
		c.id = (Integer)rs.getObject( "DATA_COLUMN_ID" );	
		c.table = DataTableSet.forKey( (String)rs.getObject( "TABLE_NAME" ) );
		c.columnName = (String)rs.getObject( "NAME" );
		// TYPE is used as an index into DataColumnType.TYPES; an index outside that list gives a
		// null type.
		int type = ((Integer)rs.getObject( "TYPE" )).intValue();
		if ( type >= 0 && type < DataColumnType.TYPES.size() )
			c.type = DataColumnType.TYPES.get( type );
		else
			c.type = null;
			
		// read supplied information
		c.list = ((Integer)rs.getObject( "AUTO_LIST" )).intValue() == 1;
		c.order = rs.getInt( "COLUMN_ORDER" );
		c.active = ((Integer)rs.getObject( "ACTIVE" )).intValue() == 1;
		c.fieldEditable = ((Integer)rs.getObject( "EDITABLE" )).intValue() == 1;
		c.required = ((Integer)rs.getObject( "REQUIRED" )).intValue() == 1;
		c.sumEnabled = ((Integer)rs.getObject( "SUM_ENABLED" )).intValue() == 1;
		// Default, minimum and maximum are kept as text and parsed with the column type's valueOf;
		// store writes them back with stringValue.
		c.defaultValue = c.type.valueOf( (String)rs.getObject( "DEFAULT_VALUE" ) );
		c.defaultWorkdays = rs.getBoolean( "DEFAULT_WORKDAYS" );
		// evaluate default value of date columns relative to now
		if ( DataColumnType.DATE_TYPE.equals( c.type ) && c.defaultValue instanceof Date ) {
			// A date default is an offset in milliseconds from now, so a stored 86400000 gives a
			// value one day after the moment of loading; with workdays the current date and the
			// offset go to TimeUnits.addWeekendDays instead.
			if ( c.defaultWorkdays )
				c.value = TimeUnits.addWeekendDays( new Date( System.currentTimeMillis() ), (Date)c.defaultValue );
			else
				c.value = new Timestamp( ((Date)c.defaultValue).getTime() + System.currentTimeMillis() );
		} else
			c.value = c.defaultValue;
		c.minimum = c.type.valueOf( (String)rs.getObject( "MINIMUM" ) );
		c.maximum = c.type.valueOf( (String)rs.getObject( "MAXIMUM" ) );
		c.unit = (String)rs.getObject( "UNIT" );
		c.format = rs.getString( "FORMAT" );
		// REMINDER fills both the current deadline flag and its default, but store writes back
		// only defaultDeadline.
		c.deadline = c.defaultDeadline = rs.getBoolean( "REMINDER" );
		// Runs after id, table and type are set, since these are what the column names are built
		// from.
		c.updateTableColumnNames();
		
		super.load( rs, c );
	} // load()

	@Override
	public boolean store( DataColumn c ) {
		return Database.getInstance().updateWithRetry( "Insert / Update data column.", () -> {
			// The statement and the generated-key mode are chosen by whether the column has an id
			// yet: null means insert, otherwise update.
			try ( PreparedStatement stmt = Database.getInstance().prepareStatement( c.id == null ? INSERTION_STATEMENT : UPDATE_STATEMENT, c.id == null ? Statement.RETURN_GENERATED_KEYS : Statement.NO_GENERATED_KEYS ) ) {
				PreparedStatementExtension pse = new PreparedStatementExtension( stmt );
				pse.setString( c.table.key, false );
				pse.setString( c.columnName, false );
				pse.setInt( c.type == null ? null : c.type.getId() );
				pse.setInt( c.list == Boolean.TRUE ? 1 : 0 );
				pse.setInt( c.order );
				pse.setInt( c.active == Boolean.TRUE ? 1 : 0 );
				pse.setInt( c.fieldEditable == Boolean.TRUE ? 1 : 0 );
				pse.setInt( c.required == Boolean.TRUE ? 1 : 0 );
				pse.setInt( c.sumEnabled == Boolean.TRUE ? 1 : 0 );
				pse.setString( c.type.stringValue( c.defaultValue ), false );
				pse.setBoolean( c.defaultWorkdays );
				pse.setString( c.type.stringValue( c.minimum ), false );
				pse.setString( c.type.stringValue( c.maximum ), false );
				pse.setString( c.unit, false );
				pse.setString( c.format, false );
				// The default deadline, not the current one, is written as a SMALLINT 1 or 0.
				pse.setShort( (short)(c.defaultDeadline ? 1 : 0) );
				if ( c.id != null )
					pse.setInt( c.id );
				stmt.executeUpdate();
				// For a new row the generated key becomes c.id before createColumn runs, because
				// the physical column names are built from it (DATA_<id>).
				if ( c.id == null ) {
					try ( ResultSet rs = stmt.getGeneratedKeys() ) {
						if ( rs != null && rs.next() ) {
							int id = rs.getInt( 1 );
							rs.close();
							c.id = id;
							// create column
							if ( !createColumn( c ) ) {
								// On failure the definition row is deleted so no DATA_COLUMN row
								// remains without its physical columns, and the exception is
								// thrown out of the retried block.
								stmt.close();
								Database.getInstance().getQueryExecutor().executeUpdate( "DELETE FROM DATA_COLUMN WHERE DATA_COLUMN_ID = " + id );
								throw new RuntimeException( "Create column failed." );
							} else
								c.updateTableColumnNames();
						}
					}
				}
				// After the statement is closed, loadSystemData runs for every column that has an
				// id, which after a successful insert includes the new one.
				stmt.close();
				// load system data
				if ( c.id != null )
					loadSystemData( c );
			}
			return Boolean.TRUE;
		} );
	}
	
	/**
	 * Physically creates the columns in the data table.
	 * @param column Column to create.
	 * @return True if successful or false otherwise.
	 */
	public boolean createColumn( DataColumn column ) {
		// A column without a table set has nowhere to be created, so it fails at once, before any
		// authorization or database work.
		if ( column.table == null ) {
			Log.error( "Table is null." );
			return false;
		}
		// Adding columns needs root authorization; without it the method returns false and no
		// retry is attempted.
		AuthorizationHandler authorization = Database.getInstance().getAuthorizationHandler().authorizeRoot();
		if ( !authorization.isAuthorized() )
			return false;
		return Database.getInstance().updateWithRetry( "Create table column.", () -> {
			Connection connection = null;
			// With authentication enabled the connection comes from the multi engine for the
			// authorized root user; otherwise the simple engine's connection is used.
			if ( DatabaseConfiguration.isAuthenticationEnabled() )				
				connection = Database.getInstance().getMultiEngine().getConnection( authorization.getAuthorizedUser() );
			else
				connection = Database.getInstance().getSimpleEngine().getConnection();
			boolean created = false;
			try {
				created = createColumn( column, connection );
			} finally {
				try {
					// The connection is closed only when it was opened for a user other than the
					// current one; otherwise it is left open.
					if ( DatabaseConfiguration.isAuthenticationEnabled() && !Objects.equals( authorization.getAuthorizedUser(), Database.getInstance().getUserHandler().getUser() ) )
						connection.close();
				} catch ( Exception ex ) {
					Log.error( "Close special connection.", ex );
				}
			}
			return created;
		} );
	}
	
	/**
	 * Physically creates the columns in the data table through the given connection, e.g. in the
	 * new database of a rebuild. SQL failures are logged and give false.
	 * @param column Column to create.
	 * @param connection Connection to the database whose tables get the columns.
	 * @return True if successful or false otherwise.
	 */
	public static boolean createColumn( DataColumn column, Connection connection ) {
		try ( Statement statement = connection.createStatement() ) {
			// Every physical table of the set gets the same columns through one statement.
			for ( String table : column.table.tables )
				if ( column.type == DataColumnType.GPS_TYPE ) {
					statement.executeUpdate( "ALTER TABLE " + table + " ADD COLUMN DATA_" + column.id + "_LATITUDE DECIMAL(12,6)" );
					statement.executeUpdate( "ALTER TABLE " + table + " ADD COLUMN DATA_" + column.id + "_LONGITUDE DECIMAL(12,6)" );
				} else {
					statement.executeUpdate( "ALTER TABLE " + table + " ADD COLUMN DATA_" + column.id + " " + column.type.getSqlFieldType() );
					if ( column.type == DataColumnType.DATE_TYPE )
						statement.executeUpdate( "ALTER TABLE " + table + " ADD COLUMN DATA_" + column.id + "_REMINDER SMALLINT NOT NULL DEFAULT 0" );
				}
			// True is reached only if every ALTER in the loop succeeded.
			return true;
		} catch ( Exception ex ) {
			// SQL failures are logged and reported to the caller as false.
			Log.error( "Create column.", ex );
			return false;
		}
	}
	
	/**
	 * Update the data value stored in the data table.
	 * @param col Storage-ready data column.
	 * @return True if the value was stored or false otherwise.
	 */
	public static boolean storeValue( DataColumn col ) {
		// Without a record id, table or base column name there is no row or column to update, so
		// false is returned before any query.
		if ( col == null || col.recordId == null || col.table == null || col.getBaseColumnName() == null )
			return false;
		// create query
		StringBuilder sb = new StringBuilder();
		// The SET clause follows the layout made by createColumn, and the row is found by the
		// <table>_ID key.
		sb.append( "UPDATE " ).append( col.table ).append( " SET " );
		if ( col.getType() == DataColumnType.GPS_TYPE ) {
			sb.append( col.getBaseColumnName() ).append( "_LATITUDE" ).append( "=?" )
			.append( "," ).append( col.getBaseColumnName() ).append( "_LONGITUDE" ).append( "=?" );
		} else {
			sb.append( col.getBaseColumnName() ).append( "=?" );
			if ( col.getType() == DataColumnType.DATE_TYPE )
				sb.append( "," ).append( col.getBaseColumnName() ).append( "_REMINDER" ).append( "=?" );
		}
		sb.append( " WHERE " )
		.append( col.table ).append( "_ID" ).append( "=?" );
		return Database.getInstance().updateWithRetry( "Store data column value.", () -> {
			try ( PreparedStatement stmt = Database.getInstance().prepareStatement( sb.toString() );
				) {
				// Parameters are bound in the order of the SET clause, with the record id always
				// last.
				int index = 1;
				if ( col.getType() == DataColumnType.GPS_TYPE ) {
					// A null GPS value clears both coordinate columns.
					if ( col.getValue() == null ) {
						stmt.setBigDecimal( index++, null );
						stmt.setBigDecimal( index++, null );
					} else {
						stmt.setBigDecimal( index++, ((GpsCoordinates)col.getValue()).latitude );
						stmt.setBigDecimal( index++, ((GpsCoordinates)col.getValue()).longitude );
					}
				} else {
					// Non-GPS values are bound as they are; a date also binds the deadline flag to
					// its _REMINDER column.
					stmt.setObject( index++, col.getValue() );
					if ( col.getType() == DataColumnType.DATE_TYPE )
						stmt.setBoolean( index++, col.isDeadline() );
				}
				stmt.setInt( index++, col.recordId );
				stmt.executeUpdate();
				stmt.close();
				
				// update list
				try ( PreparedStatement stmt2 = Database.getInstance().prepareStatement( "SELECT COUNT(*) FROM DATA_ELEMENT WHERE DATA_COLUMN_ID=? AND VALUE=?" );
					PreparedStatement ins = Database.getInstance().prepareStatement( "INSERT INTO DATA_ELEMENT (DATA_COLUMN_ID, VALUE) VALUES (?,?)" );
				) {		
					// For list columns each distinct non-empty value is added to DATA_ELEMENT
					// once; the count query skips values already stored.
					if ( col.isList() ) {
						String strValue;
						// Dates are stored as an offset from now in milliseconds, the same form
						// load reads date defaults in, e.g. a value two hours ahead gives about
						// 7200000.
						if ( col.getType().equals( DataColumnType.DATE_TYPE ) )
							strValue = col.getValue() == null ? null : String.valueOf( ((java.util.Date)col.getValue()).getTime() - System.currentTimeMillis() );
						else
							strValue = col.getStringValue();
						if ( strValue != null && !strValue.isEmpty() ) {
							stmt2.setInt( 1, col.getId() );
							stmt2.setString( 2, strValue );
							try ( ResultSet rs = stmt2.executeQuery() ) {
								if ( rs.next() && rs.getInt( 1 ) == 0 ) {
									rs.close();
									ins.setInt( 1, col.getId() );
									ins.setString( 2, strValue );
									ins.executeUpdate();
								}
							}
						}
					}
					// The original value is reset only if the list step did not throw; its errors
					// are logged, not rethrown, so the value update still counts as stored.
					col.setOriginalValue( col.getValue() );
				} catch ( Exception ex ) {
					Log.error( "Store data column value.", ex );
				}
			}
			return true;
		} );
	}
	
}
