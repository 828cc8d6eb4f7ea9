/*
 * Maps DataPrivilege objects to DATA_PRIVILEGE rows. load fills an object from one result-set row:
 * it resolves the user through the user handler and reloads the column by its id. store inserts
 * when the id is null and reads back the generated key; otherwise it updates the row with that id.
 * After a save that leaves an id, it loads system data and resets DataPrivilegePool. Flags are
 * written as shorts, 1 or 0, and read back with getBoolean.
 */
package net.norvoto.ws.datatable;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import net.norvoto.commons.PreparedStatementExtension;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.EntityLogic;

public class DataPrivilegeEntityHandler extends EntityLogic<DataPrivilege> {

  // SQL statement for inserting a new DataPrivilege.
  private static final String INSERT_STATEMENT = "INSERT INTO DATA_PRIVILEGE (" +
          " USER_ID," +
          "DATA_COLUMN_ID," +
          "VISIBLE," +
          "EDITABLE," +
          "MANDATORY," +
          "EMAIL) VALUES (?,?,?,?,?,?)";

  //  SQL statement for updating a DataPrivilege.
  private static final String UPDATE_STATEMENT = "UPDATE DATA_PRIVILEGE SET " +
          "USER_ID = ?," +
          "DATA_COLUMN_ID = ?," +
          "VISIBLE = ?," +
          "EDITABLE = ?," +
          "MANDATORY = ?," +
          "EMAIL = ? " +
          "WHERE DATA_PRIVILEGE_ID = ?";

  @Override
  public void load(ResultSet r, DataPrivilege x) throws Exception {
    // getObject keeps a SQL NULL as null instead of turning it into 0 as getInt would.
    x.id = (Integer) r.getObject("DATA_PRIVILEGE_ID");
    x.user = Database.getInstance().getUserHandler().getUser((Integer) r.getObject("USER_ID"));
    // The column is loaded in full by id, which costs one extra load for every row read.
    x.dataColumn = new DataColumn();
    x.dataColumn.setId((Integer) r.getObject("DATA_COLUMN_ID"));
    Database.getInstance().getEntityHandler().load(x.dataColumn);
    x.columnVisible = r.getBoolean("VISIBLE");
    x.columnEditable = r.getBoolean("EDITABLE");
    x.columnMandatory = r.getBoolean("MANDATORY");
    x.email = r.getBoolean("EMAIL");
    super.load(r, x);
  }

  @Override
  public boolean store(DataPrivilege x) {
    // A privilege without a user or a column is rejected before any database work, and store
    // returns false.
    if (x.isEmpty()) {
      return false;
    }
    return Database.getInstance().updateWithRetry("Insert / Update data privilege.", () -> {
      // Generated keys are requested only for an insert, because an update already knows its id.
      try (PreparedStatement statement = Database.getInstance().prepareStatement(x.id == null ? INSERT_STATEMENT : UPDATE_STATEMENT, x.id == null ? Statement.RETURN_GENERATED_KEYS : Statement.NO_GENERATED_KEYS)) {
        // Values are set without indexes, in the order of the placeholders in the chosen
        // statement.
        PreparedStatementExtension pse = new PreparedStatementExtension(statement);

        pse.setInt(x.user == null ? null : x.user.getId());
        pse.setInt(x.dataColumn == null ? null : x.dataColumn.getId());
        // Each flag becomes 1 or 0; for example, visible true and editable false are written as 1
        // and 0.
        pse.setShort((short)(x.columnVisible ? 1 : 0));
        pse.setShort((short)(x.columnEditable ? 1 : 0));
        pse.setShort((short)(x.columnMandatory ? 1 : 0));
        pse.setShort((short)(x.email ? 1 : 0));
        // Only an update has the extra id placeholder for its WHERE clause.
        if (x.id != null) {
          pse.setInt(x.id);
        }
        statement.executeUpdate();
        // Get generated key (Id).
        if (x.id == null) {
          try (ResultSet keys = statement.getGeneratedKeys()) {
            // If no key comes back, the id stays null and the system-data load and pool reset
            // below are skipped.
            if (keys != null && keys.next()) {
              x.id = keys.getInt(1);
            }
          }
        }
        statement.close();
        // Read system data.
        if (x.id != null) {
          loadSystemData(x);
          DataPrivilegePool.reset();
        }
      }
      return true;
    });
  }
}
