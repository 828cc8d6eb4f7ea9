package net.norvoto.ws.datatable;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.system.Log;

/**
 * Pool for data privileges with one thread that actualize data each 30 minutes
 * if database is running. 
 *
 */
public class DataPrivilegePool
{
	private static final List<DataPrivilege> privileges = new ArrayList<>();
	
	private static long session;
	private static Timer timer;
	
	/**
	 * 30 minutes in milliseconds, 1,800,000.
	 */
	private static final long PERIOD = 30 * 60 * 1000L; // 30 MINUTES
	
	/**
	 * Start timer on data privileges updating.
	 */
	static synchronized void start()
	{
		try
		{
			if(timer == null)
			{
				timer = new Timer();
				// The first run waits a random time between half and all of PERIOD, 15 to 30
				// minutes, then repeats every PERIOD.
				timer.schedule
				(
					new TimerTask()
					{
						@Override
						public void run()
						{
							// Timer threads take the priority of the thread that made them; this
							// sets normal priority for the reload.
							Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
							// A forced reload runs even when the database session has not changed.
							lazyInitialization(true); 
						}
					}, 
					(long)(PERIOD * 0.5 + Math.random() * PERIOD * 0.5), 
					PERIOD
				);
			}
		}
		catch(Exception e)
		{
			Log.error("Start data privilege updater timer.", e);
		}
	}
	
	/**
	 * Stop timer on data privileges updating.
	 */
	static synchronized void stop()
	{
		try
		{
			if(timer != null)
			{
				timer.cancel();
				timer = null;
			}
			// Zeroing the session makes the next lookup reload unless the session id is zero too.
			session = 0L;
		}
		catch(Exception e)
		{
			Log.error("Stop data privilege updater timer.", e);
		}
	}
	
	/**
	 * Reset stored data privileges from memory.
	 */
	static synchronized void reset()
	{
		// After a reset the list is empty and the next lookup reloads it if the session id is not
		// zero.
		session = 0L;
		privileges.clear();
	}
	
	/** Initialization of this DAO.
	 * 
	 * @param force force initialization when true
	 */
	private static synchronized void lazyInitialization(boolean force)
	{
		if(Database.getInstance().isRunning())
		{
			// Without force, a reload happens only when the database session id differs from the
			// one stored at the last load.
			if(force || session != Database.getInstance().getMultiEngine().getSessionId()) try
			{
				// INITIALIZATION
				privileges.clear();
				
				// READ BY QUERY
				Database.getInstance().updateWithRetry
				(
					"Getting privileges.", () ->
					{
						try(
							Statement s = Database.getInstance().createStatement();
							ResultSet r = s.executeQuery
							(
								"SELECT * FROM (DATA_PRIVILEGE LEFT OUTER JOIN DATA_COLUMN ON " +
								"DATA_PRIVILEGE.DATA_COLUMN_ID=DATA_COLUMN.DATA_COLUMN_ID) " +
								"WHERE USER_ID=" +
								Database.getInstance().getUserHandler().getUser().getId() +
								" ORDER BY COLUMN_ORDER"
							)
						)
						{
							while(r.next())
							{
								DataPrivilege privilege = new DataPrivilege("");
								// Each row fills a new privilege; the rows come in COLUMN_ORDER,
								// and the lists built from them keep that order.
								Database.getInstance().getEntityHandler().load(r, privilege);
								privileges.add(privilege);
							}
						}
						
						return Boolean.TRUE;
					}
				);
			}
			finally
			{
				// The session is stored even when loading fails, so an unforced lookup does not
				// retry in the same session.
				session = Database.getInstance().getMultiEngine().getSessionId();
			}
		}
		else
		{
			// SUSPEND UPDATINGS
			stop();
			
			// RESET PRIVILEGE CONTAINER
			privileges.clear();
		}
	}

	/**
	 * Get applicant privileges for tables of applicant.
	 * 
	 * @param tables applicant tables
	 * @return applicant privileges
	 */
	private static synchronized List<DataPrivilege> getPrivileges(DataTableSet tables)
	{
		// Every lookup first checks the database state and may reload or clear the cached
		// privileges.
		lazyInitialization(false);
		
		List<DataPrivilege> list = new ArrayList<>();
		for(DataPrivilege p: privileges)
		{
			// Privileges are matched to the table set through their data column, so each must have
			// a data column.
			if(Objects.equals(p.getDataColumn().getTable(), tables)) list.add(p);
		}
		
		return list;
	}

	/**
	 * Get visible data columns for user.
	 * 
	 * @param tables applicant tables
	 * @return visible data columns for user
	 */
	public static List<DataColumn> getColumns(DataTableSet tables)
	{
		List<DataColumn> dataColumns = new ArrayList<>();
		
		List<DataPrivilege> list = getPrivileges(tables);
		for(DataPrivilege p: list)
		{
			if(p.isColumnVisible())
			{
				// A copy is changed, so the cached column keeps its own flags.
				DataColumn col = new DataColumn(p.getDataColumn());
				col.setEditable(p.isColumnEditable());
				// A column stays required if it already was; the privilege can only add the
				// mandatory rule.
				col.setRequired(col.isRequired() || p.isColumnMandatory());
				col.setEmail(p.isEmail());
				dataColumns.add(col);
			}
		}
		
		return dataColumns;
	}
}
