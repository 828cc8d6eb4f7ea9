/*
 * Maps THING rows to Thing objects and writes them back. load copies the row's columns and lets a
 * THING data table read its own fields from the same row. store inserts when the id is null and
 * updates otherwise, retrying through Database.updateWithRetry. After an insert it takes the
 * generated key as the id, then stores the data table and system data for the record.
 */
package net.norvoto.problemreport.thing;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import net.norvoto.commons.PreparedStatementExtension;
import net.norvoto.commons.StringUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.EntityLogic;
import net.norvoto.ws.datatable.DataTable;

/**
 * Thing entity handler.
 *
 */
public class ThingEntityHandler extends EntityLogic<Thing>
{
	/** The insert statement. */
	private static final String INSERT_STATEMENT = "INSERT INTO THING ( CUSTOMER_ID, NAME, NOTES) VALUES (?,?,?)";
	
	/** The update statement. */
	private static final String UPDATE_STATEMENT = "UPDATE THING SET CUSTOMER_ID = ?, NAME = ?, NOTES = ? WHERE THING_ID = ?";
	
	@Override
	public void load(ResultSet resultSet, Thing object) throws Exception
	{
		object.id = resultSet.getInt("THING_ID");
                // getObject with a cast keeps SQL NULL as null, where getInt would return 0.
                object.customerId = (Integer) resultSet.getObject("CUSTOMER_ID");
		object.denomination = (String) resultSet.getObject("NAME");
		object.notes = (String) resultSet.getObject("NOTES");
                
                // A fresh table bound to this record id reads its fields from the same result set.
                object.data = new DataTable("THING", true);
		object.data.setRecordId(object.id);
		object.data.load(resultSet);
		
		super.load(resultSet, object);
	}
	
	@Override
	public boolean store(final Thing object)
	{
		return Database.getInstance().updateWithRetry("Insert / Update thing.", () ->
		{
			// The null id chooses both the SQL text and whether generated keys are requested.
			try (PreparedStatement statement = Database.getInstance().prepareStatement(object.id == null ? INSERT_STATEMENT : UPDATE_STATEMENT, object.id == null ? Statement.RETURN_GENERATED_KEYS : Statement.NO_GENERATED_KEYS))
			{
				PreparedStatementExtension pse = new PreparedStatementExtension(statement);
                                // Parameters follow the placeholder order: customer id, name and
                                // notes, plus THING_ID last for an update.
                                pse.setInt(object.customerId);
				// Name and notes are cut to the column limits Thing.NAME_LENGTH and
				// Thing.NOTES_LENGTH.
				pse.setString(StringUtils.maximizeString(object.denomination, Thing.NAME_LENGTH, true), false);
				pse.setString(StringUtils.maximizeString(object.notes, Thing.NOTES_LENGTH, true), false);
				if(object.id != null)
				{
					pse.setInt(object.id);
				}
		    		statement.executeUpdate();
		    
		    		if(object.id == null)
		    		{
					try(ResultSet keys = statement.getGeneratedKeys())
					{
						// The first generated key becomes the id; if none is returned the id stays
						// null and the data and system-data steps below are skipped.
						if(keys != null && keys.next())
						{
							object.id = keys.getInt(1);
						}
					}
		    		}
		    
			    	statement.close();
		    
		    		if(object.id != null)
		    		{
		    			// A missing table is replaced by an empty one, so the data store always
		    			// runs once an id exists.
		    			if(object.data == null)
					{
						object.data = new DataTable("THING", true);
					}
		    			object.data.setRecordId(object.id);
		    			object.data.store();
		    
					loadSystemData(object);
		    		}
			}
		    
	    	return Boolean.TRUE;
		});
	}
}
