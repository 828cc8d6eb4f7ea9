/*
 * Reads and writes ACCESS rows: load maps a result row onto an Access, store updates or inserts
 * one row per instance id, and delete removes it. The static helpers act on the whole table:
 * clearAccessList drops rows whose time is outside a window around the database's current time,
 * getAccessCount counts rows of other instances, and emptyAccessList deletes everything. CURRENT
 * TIMESTAMP is used both when writing and when pruning, so times are written and checked against
 * one clock. Writes and the count go through the Database retry helpers.
 */
package net.norvoto.ws.database.access;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;

import net.norvoto.commons.PreparedStatementExtension;
import net.norvoto.commons.StringUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.Transaction;
import net.norvoto.ws.database.entity.EntityLogic;
import net.norvoto.ws.system.Info;

public class AccessEntityHandler extends EntityLogic<Access>
{
    /**
     * The time column is filled by the database clock, not by the caller; the generated ACCESS_ID
     * is read back after the insert.
     */
    private static final String INSERT_STATEMENT =  "INSERT INTO " + Access.TABLE_NAME + " (INSTANCE_ID,COMPUTER,IP_ADDRESS,USER_NAME,TIME)"
                                                    + " VALUES (?,?,?,?,CURRENT TIMESTAMP)";
    /**
     * Rows are found by instance id alone, and each update moves TIME to the database's current
     * time, which keeps a regularly stored row inside the clearAccessList window.
     */
    private static final String UPDATE_STATEMENT =  "UPDATE " + Access.TABLE_NAME
                                                    + " SET COMPUTER=?,IP_ADDRESS=?,USER_NAME=?,TIME=CURRENT TIMESTAMP"
                                                    + " WHERE INSTANCE_ID=?";

    @Override
    public void load(ResultSet resultSet, Access entity) throws Exception
    {
        // Columns are read with getObject and cast, so a NULL column gives null instead of zero;
        // the casts need the driver to return Integer, Long, String and Timestamp here.
        entity.id            = (Integer)    resultSet.getObject("ACCESS_ID");
        entity.instanceId    = (Long)       resultSet.getObject("INSTANCE_ID");
        entity.computer      = (String)     resultSet.getObject("COMPUTER");
        entity.ip            = (String)     resultSet.getObject("IP_ADDRESS");
        entity.user          = (String)     resultSet.getObject("USER_NAME");
        entity.time          = (Timestamp)  resultSet.getObject("TIME");
        super.load(resultSet, entity);
    }

    /**
     * Store the access log. Update if the access for this instance Id already exists or insert a new access.
     *
     * @param access Access to store.
     * @return True if the creating or updating was successful otherwise false.
     */
    @Override
    public boolean store(Access access)
    {
        // Update is tried first and insert only when no row matched, both inside one transaction;
        // the lambda returns true once the statements have run, and exceptions are left to
        // updateWithRetry.
        return Database.getInstance().updateWithRetry("Insert / Update access.", () ->
        {
            try
            (
                Transaction             transaction     = Database.getInstance().createTransaction();
                PreparedStatement       updateStatement = Database.getInstance().prepareStatement(UPDATE_STATEMENT);
            )
            {
                // Update computer, ip, user and time by instance Id. If update was completed, a row exists in the database.
                PreparedStatementExtension updateExtension = new PreparedStatementExtension(updateStatement);
                // Strings are cut to the column lengths before binding; values are bound in
                // statement order: computer, ip, user, then the instance id of the WHERE clause.
                updateExtension.setString(StringUtils.maximizeString(access.computer, Access.COMPUTER_LENGTH, false), true);
                updateExtension.setString(StringUtils.maximizeString(access.ip, Access.IP_ADDRESS_LENGTH, false), true);
                updateExtension.setString(StringUtils.maximizeString(access.user, Access.USER_LENGTH, false), false);
                updateExtension.setLong(access.instanceId);

                // An update count of zero means no row has this instance id yet, as on the first
                // store from a client.
                if (updateStatement.executeUpdate() <= 0)
                {
                    // Update failed -> the row does not exists -> insert the access.
                    try
                    (
                        PreparedStatement insertStatement = Database.getInstance().prepareStatement(INSERT_STATEMENT, Statement.RETURN_GENERATED_KEYS);
                    )
                    {
                        // Insert instance Id, computer, ip and user; the time is set by the database.
                        PreparedStatementExtension insertExtension = new PreparedStatementExtension(insertStatement);
                        insertExtension.setLong(access.instanceId);
                        insertExtension.setString(StringUtils.maximizeString(access.computer, Access.COMPUTER_LENGTH, false), true);
                        insertExtension.setString(StringUtils.maximizeString(access.ip, Access.IP_ADDRESS_LENGTH, false), true);
                        insertExtension.setString(StringUtils.maximizeString(access.user, Access.USER_LENGTH, false), true);
                        insertStatement.executeUpdate();

                        // The generated key becomes the object's id, and the commit happens only
                        // when a key row is returned.
                        try (ResultSet keys =  insertStatement.getGeneratedKeys())
                        {
                            if (keys != null && keys.next())
                            {
                                access.id = keys.getInt(1);
                                transaction.commit();
                            }
                        }
                    }
                }
                else
                    transaction.commit();
            }

            return true;
        });
    }

    @Override
    public boolean delete(Access access)
    {
        // Deletes by instance id, the same key store uses to find the row.
        return Database.getInstance().getQueryExecutor().executeUpdate("DELETE FROM " + Access.TABLE_NAME + " WHERE INSTANCE_ID=" + access.instanceId);
    }

    public static boolean clearAccessList()
    {
        // Prunes stale rows using the database clock rather than the local one.
        return Database.getInstance().updateWithRetry("Clear access log.", () ->
        {
            try (Statement statement = Database.getInstance().createStatement();)
            {
                // Get database time.
                try (ResultSet r = statement.executeQuery("VALUES CURRENT TIMESTAMP");)
                {
                    if (r.next())
                    {
                        // Get date.
                        Timestamp current = r.getTimestamp(1);
                        // The result is closed before executeUpdate reuses the same Statement.
                        r.close();

                        // All access times out of this value range should be removed.
                        Timestamp minimum = new Timestamp(AccessTime.getLowerBound(current.getTime()));
                        Timestamp maximum = new Timestamp(AccessTime.getUpperBound(current.getTime()));
                        // The bounds are written into the SQL through Timestamp.toString, in
                        // yyyy-mm-dd hh:mm:ss.fffffffff form.
                        statement.executeUpdate("DELETE FROM " + Access.TABLE_NAME
                                                + " WHERE TIME<TIMESTAMP('" + minimum + "')"
                                                + " OR TIME>TIMESTAMP('" + maximum + "')");
                    }
                }
            }

            return true;
        });
    }

    /**
     * Get the access count of the other instances.
     *
     * @return Number of access.
     */
    public static int getAccessCount()
    {
        // Counts the rows of every other instance, so this instance's own row does not count
        // toward the limit.
        Integer result = Database.getInstance().queryWithRetry("Get access count.", () ->
        {
            try (Statement  statement = Database.getInstance().createStatement();)
            {
                // Count all access except the current one.
                try (ResultSet r = statement.executeQuery("SELECT COUNT(*) FROM " + Access.TABLE_NAME + " WHERE INSTANCE_ID<>" + Info.getInstance().getInstanceId());)
                {
                    if (r.next())
                        return r.getInt(1);
                }
            }
            // Null means the count query returned no row.
            return null;
        });

        // When no count is obtained, Integer.MAX_VALUE is returned, so a check such as connected <
        // allowed refuses access.
        return result != null ? result : Integer.MAX_VALUE;
    }

    public static boolean emptyAccessList()
    {
        // Removes all rows, whatever their time or instance.
        return Database.getInstance().getQueryExecutor().executeUpdate("DELETE FROM " + Access.TABLE_NAME);
    }
}
