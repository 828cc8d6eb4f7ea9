/*
 * JDBC persistence for ProThing in the PRO_THING table. load copies one result row into the
 * thing's fields and rebuilds the DATA text into a THING DataTable. store inserts the row when the
 * id is null and updates it otherwise, inside Database.updateWithRetry. Each text value is passed
 * through StringUtils.maximizeString with its ProThing length constant. After an insert the
 * generated key becomes the id, and loadSystemData runs whenever an id is present.
 */
package net.norvoto.problemreport.thing.pro;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import net.norvoto.commons.PreparedStatementExtension;
import net.norvoto.commons.StringUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.EntityLogic;
import net.norvoto.ws.datatable.DataTable;

public class ProThingEntityHandler extends EntityLogic<ProThing> {

//****************************************************************************

     private static final String INSERT_STATEMENT =
          "INSERT INTO PRO_THING ( CUSTOMER_ID, NAME, DATA, NOTES) VALUES (?,?,?,?)";

//****************************************************************************

    private static final String UPDATE_STATEMENT =
         "UPDATE PRO_THING SET CUSTOMER_ID = ?,NAME = ?,DATA = ?,NOTES = ? WHERE PRO_THING_ID = ?";

//****************************************************************************

     @Override
     public void load(ResultSet r, ProThing x) throws Exception {
         x.id = r.getInt("PRO_THING_ID");
         // getObject with a cast keeps an SQL NULL customer id as null instead of 0.
         x.customerId = (Integer) r.getObject("CUSTOMER_ID");
         x.denomination = (String) r.getObject("NAME");
         x.notes = (String) r.getObject("NOTES");
         // A new THING table is created before DATA is deserialized into it.
         x.data = new DataTable("THING", true);
         x.data.deserialize(((String) r.getObject("DATA")));
         super.load(r, x);
     }

//****************************************************************************

     @Override
     public boolean store(ProThing x) {
         return Database.getInstance().updateWithRetry("Insert / Update thing.", () -> {
             try (PreparedStatement p
                  = Database.getInstance().prepareStatement(x.id == null
                                 ? INSERT_STATEMENT
                                 : UPDATE_STATEMENT, x.id == null
                                 ? Statement.RETURN_GENERATED_KEYS
                                 : Statement.NO_GENERATED_KEYS)) {
                 PreparedStatementExtension pse = new PreparedStatementExtension(p);
                 // The parameters follow the placeholder order: customer, name, data, notes, and
                 // for an update the id last, for the WHERE clause.
                 pse.setInt(x.customerId);
                 pse.setString(StringUtils.maximizeString(
                         x.denomination, ProThing.NAME_LENGTH, true), false);
                 pse.setString(StringUtils.maximizeString(
                         x.data == null ? null : x.data.serialize(), ProThing.DATA_LENGTH, true), false);
                 pse.setString(StringUtils.maximizeString(
                         x.notes, ProThing.NOTES_LENGTH, true), false);
                 if (x.id != null) {
                     pse.setInt(x.id);
                 }
                 p.executeUpdate();
                 // On insert the first generated key becomes the id. If no key comes back, the id
                 // stays null and loadSystemData is skipped.
                 if (x.id == null) {
                     try ( ResultSet keys = p.getGeneratedKeys()) {
                         if (keys != null && keys.next()) {
                             x.id = keys.getInt(1);
                         }
                     }
                 }
                 p.close();
                 if (x.id != null) {
                     loadSystemData(x);
                 }
             }
             // The result of the lambda is always TRUE; what store returns comes from
             // updateWithRetry.
             return Boolean.TRUE;
         });
     }

//****************************************************************************

}
