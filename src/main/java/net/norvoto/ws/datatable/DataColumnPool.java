package net.norvoto.ws.datatable;

import java.util.List;

import net.norvoto.commons.structure.SelfExpiringHashMap;
import net.norvoto.commons.structure.SelfExpiringMap;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.mode.DatabaseMode;

/**
 * Pool of data columns.
 */
public class DataColumnPool {
	
	private DataColumnPool() {
	}
	
	/**
	 * Cached column lists expire after 37000 milliseconds, which is 37 seconds.
	 */
	private static final long EXPIRATION_TIME = 37000l;
	
	private static final SelfExpiringMap<String, List<DataColumn>> columns = new SelfExpiringHashMap<>( EXPIRATION_TIME, false );
	
	/**
	 * Returns the list of columns associated to the supplied data table.
	 * @param ds Data table.
	 * @param privilegeHandling True means that privileges are enabled (only in client mode) or false otherwise.
	 * @return List of data columns where each data column is a copy of the pool's column.
	 */
	public static List<DataColumn> getColumns( DataTableSet ds, boolean privilegeHandling ) {
		// Callers always receive copies, so changing them never alters the cached lists.
		boolean filtered = privilegeHandling && Database.getInstance().getMode() == DatabaseMode.CLIENT_MODE;
		String key = ( filtered ? "P:" : "A:" ) + ds.key;
		List<DataColumn> list = columns.get( key );
		if ( list != null )
			return DataTableUtils.copyColumns( list );
		// Privilege-filtered columns are used only in client mode; otherwise all active columns of
		// the table are loaded.
		if ( filtered )
			list = DataPrivilegePool.getColumns( ds );
		else
			list = DataColumn.loadList( "TABLE_NAME = '" + ds + "' AND ACTIVE=1" );
		// A null result is not cached, so the next call tries to load the list again.
		if ( list != null )
			columns.put( key, list );
		return DataTableUtils.copyColumns( list );
	}
	
	public static void clear() {
		columns.clear();
	}

}
