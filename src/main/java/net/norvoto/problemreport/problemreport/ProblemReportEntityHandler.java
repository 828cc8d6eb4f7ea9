/*
 * Maps WORKSHEET rows to ProblemReport objects and writes them back. load copies the columns into
 * the object, builds its DataTable from the same row and then lets the base class finish. store
 * inserts or updates the row inside Database.updateWithRetry, saves the DataTable under the row id
 * and reloads system data. store writes only six columns, so the completion, closing and
 * cancellation times and the sums that load reads are not written here.
 */
package net.norvoto.problemreport.problemreport;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;

import net.norvoto.commons.PreparedStatementExtension;
import net.norvoto.commons.StringUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.EntityLogic;
import net.norvoto.ws.datatable.DataTable;

public class ProblemReportEntityHandler extends EntityLogic<ProblemReport> {
    public final static String SELECT_STATEMENT = "SELECT * FROM WORKSHEET";
    public final static String INSERT_STATEMENT = "INSERT INTO WORKSHEET (CUSTOMER_ID,THING_ID,STATE,CREATION_TIME,DEADLINE,NOTES) VALUES (?,?,?,?,?,?)";
    public final static String UPDATE_STATEMENT = "UPDATE WORKSHEET SET CUSTOMER_ID=?,THING_ID=?,STATE=?,CREATION_TIME=?,DEADLINE=?,NOTES = ? WHERE WORKSHEET_ID = ?";
    
    @Override
    public void load(ResultSet resultSet, ProblemReport x) throws Exception {
        x.id = (Integer) resultSet.getObject("WORKSHEET_ID");
        x.customerId = (Integer) resultSet.getObject("CUSTOMER_ID");
        x.thingId = (Integer) resultSet.getObject("THING_ID");
        
        Integer stateValue = (Integer) resultSet.getObject("STATE");
        // A NULL state is read as REPORTED; any other value is looked up in STATES.
        x.state = stateValue == null ? ProblemReportState.REPORTED : ProblemReportState.STATES.get(stateValue.intValue());
        
        x.created = resultSet.getTimestamp("CREATION_TIME");
        x.deadline = resultSet.getTimestamp("DEADLINE");
        x.completionTime = resultSet.getTimestamp("COMPLETION_TIME");
        x.closingTime = resultSet.getTimestamp("CLOSING_TIME");
        x.cancellationTime = resultSet.getTimestamp("CANCELLATION_TIME");
        x.paidSum = resultSet.getBigDecimal("PAYED_SUM");
        x.netSum = resultSet.getBigDecimal("NET_SUM");
        x.taxSum = resultSet.getBigDecimal("TAX_SUM");
        x.notes = (String) resultSet.getObject("NOTES");
        // A new DataTable is created on every load and bound to the row id before it reads the
        // rest of the row.
        x.data = new DataTable("WORKSHEET", true);
        x.data.setRecordId(x.id);
        x.data.load(resultSet);
        
        super.load(resultSet, x);
    }

    @Override
    public boolean store(ProblemReport x) {
        return Database.getInstance().updateWithRetry("Insert / Update problem report.", () -> {
            // A null id selects INSERT with generated keys, otherwise UPDATE. Both choices use the
            // same test, so the placeholders set below match the chosen statement.
            try (PreparedStatement ps = Database.getInstance().prepareStatement(x.id == null ? INSERT_STATEMENT : UPDATE_STATEMENT, x.id == null ? Statement.RETURN_GENERATED_KEYS : Statement.NO_GENERATED_KEYS)) {
                PreparedStatementExtension pse = new PreparedStatementExtension(ps);
                pse.setInt(x.customerId);
                pse.setInt(x.thingId);
                // Parameters follow the column order of both statements. A null state is written
                // as REPORTED, and a null creation time as the moment of storing.
                pse.setInt(x.state == null ? ProblemReportState.REPORTED.getId() : x.state.getId());
                pse.setDate(x.created == null ? new Date() : x.created);
                pse.setDate(x.deadline);
                // Notes are shortened to ProblemReport.NOTES_LENGTH before they are written.
                pse.setString(StringUtils.maximizeString(x.notes, ProblemReport.NOTES_LENGTH, true), false);
                // Only UPDATE has a seventh placeholder, the WORKSHEET_ID in its WHERE clause.
                if(x.id!=null) {
                    pse.setInt(x.id);
                }
                ps.execute();
                // After an insert, the generated WORKSHEET_ID becomes x.id. If no key comes back,
                // x.id stays null and the DataTable step below is skipped.
                if(x.id == null) {
                    try (ResultSet keys = ps.getGeneratedKeys()) {
                        if(keys.next()) {
                            x.id = keys.getInt(1);
                        }
                    }
                }
                ps.close();
                if(x.id!=null) {
                    if(x.data == null) {
                        x.data = new DataTable("WORKSHEET", true);
                    }
                    x.data.setRecordId(x.id);
                    x.data.store();
                    loadSystemData(x);
                }
            }
            return true;
        });
    }
}
