package net.norvoto.worksheet.statistics;

import java.math.BigDecimal;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.query.DatabaseQueryExecutor;
import net.norvoto.ws.database.structure.AbstractDataStructure;

/**
 * This class implements the statistics plugins structure definition. It creates
 * the indexes to handle statistics data in a fast way.
 * 
 */
public final class StatisticsDataStructure extends AbstractDataStructure {

	/** Structure version. */
	public static final BigDecimal VERSION = new BigDecimal("3.0");

	/** Structure key. */
	public static final String KEY = "worksheet.statistics";	
	
	/*
	 * (non-Javadoc)
	 * @see net.norvoto.ws.database.structure.AbstractDataStructure#build()
	 */
	public void build() {	
	}
	
	/*
	 * (non-Javadoc)
	 * @see net.norvoto.ws.database.structure.AbstractDataStructure#afterRepair()
	 */
	public void afterRepair() throws Exception {
		
		// The indexes on SYSTEM_CREATION_TIME serve the range filters of the statistics queries.
		// Both ascending and descending orders are created for each table.
		DatabaseQueryExecutor queryExecutor = Database.getInstance().getQueryExecutor();
		
		// Each CREATE INDEX runs on its own in this order. If one throws, the remaining indexes
		// are not created and the exception leaves afterRepair.
		queryExecutor.executeUpdate("CREATE INDEX PROBLEM_SYS_CREATION ON PROBLEM (SYSTEM_CREATION_TIME)");		
		queryExecutor.executeUpdate("CREATE INDEX PROBLEM_SYS_CREATION_DESC ON PROBLEM (SYSTEM_CREATION_TIME DESC)");
		
		queryExecutor.executeUpdate("CREATE INDEX ITEM_SYS_CREATION ON ITEM (SYSTEM_CREATION_TIME)");		
		queryExecutor.executeUpdate("CREATE INDEX ITEM_SYS_CREATION_DESC ON ITEM (SYSTEM_CREATION_TIME DESC)");

		queryExecutor.executeUpdate("CREATE INDEX WORKSHEET_SYS_CREATION ON WORKSHEET (SYSTEM_CREATION_TIME)");		
		queryExecutor.executeUpdate("CREATE INDEX WORKSHEET_SYS_CREATION_DESC ON WORKSHEET (SYSTEM_CREATION_TIME DESC)");		
	}	
	
	/*
	 * (non-Javadoc)
	 * @see net.norvoto.ws.database.structure.AbstractDataStructure#getKey()
	 */
	public String getKey() {
		return KEY;
	}

	/*
	 * (non-Javadoc)
	 * @see net.norvoto.ws.database.structure.AbstractDataStructure#getVersion()
	 */
	public BigDecimal getVersion() {
		return VERSION;
	}

}
