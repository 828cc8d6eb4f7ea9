package net.norvoto.ws.thing.database;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import net.norvoto.commons.PreparedStatementExtension;
import net.norvoto.commons.StringUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.EntityLogic;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.thing.structure.Thing;

/**
 * Stores things in THING and loads them from a result set. The data table and system columns go
 * through the same record id.
 */
public class ThingEntityHandler extends EntityLogic<Thing> {

    private final static String INSERT_STATEMENT =
        "INSERT INTO THING ( CUSTOMER_ID, NAME, NOTES) VALUES (?,?,?)";
    private final static String UPDATE_STATEMENT =
        "UPDATE THING SET CUSTOMER_ID = ?, NAME = ?, NOTES = ? WHERE THING_ID = ?";

    @Override
    public void load(ResultSet resultSet, Thing x) throws Exception {
        x.id = resultSet.getInt("THING_ID");
        x.customerId = (Integer)resultSet.getObject("CUSTOMER_ID");
        x.denomination = (String)resultSet.getObject("NAME");
        x.notes = (String)resultSet.getObject("NOTES");
        x.data = new DataTable("THING");
        x.data.setRecordId(x.id);
        // The data table reads its own columns from the same row, keyed by the thing id set just
        // before.
        x.data.load(resultSet);
        super.load(resultSet, x);
    }
    
    @Override
    public boolean store(Thing x) {
        return Database.getInstance().updateWithRetry("Insert / Update thing.", () -> {
            try (PreparedStatement statement = Database.getInstance()
                .prepareStatement(
                    x.id==null?INSERT_STATEMENT:UPDATE_STATEMENT,
                    x.id==null?PreparedStatement.RETURN_GENERATED_KEYS:
                    PreparedStatement.NO_GENERATED_KEYS
                )) {
                PreparedStatementExtension pse = new PreparedStatementExtension(statement);
                pse.setInt(x.customerId);
                // Values are cut to the same lengths the editor enforces: 64 for the name, 2048
                // for the notes.
                pse.setString(StringUtils.maximizeString(x.denomination, Thing.NAME_LENGTH, true), false);
                pse.setString(StringUtils.maximizeString(x.notes, Thing.NOTES_LENGTH, true), false);
                if(x.id!=null)
                    pse.setInt(x.id);
                statement.executeUpdate();
                if(x.id==null) {
                    try (ResultSet keys = statement.getGeneratedKeys()) {
                        if(null!=keys)
                            if(keys.next())
                                x.id = keys.getInt(1);
                    }
                }
                statement.close();
                // If the insert returned no key, the id stays null and the data table and system
                // data are not written.
                if(x.id!=null) {
                    if(x.data==null) x.data = new DataTable("THING");
                    x.data.setRecordId(x.id);
                    x.data.store();
                    loadSystemData(x);
                }
            }
            return Boolean.TRUE;
        });
    }
}
