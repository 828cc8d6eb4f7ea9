/*
 * Maps rows of the PRODUCT_MOVEMENT table to Movement objects and writes them back. load copies
 * each column into a Movement field: it resolves user ids through the database's user handler,
 * turns type and state ids into entries of lookup maps, and rebuilds the tax rate from its type
 * and value. It then fills a DataTable for the same record before handing over to the superclass.
 * store runs inside Database.updateWithRetry and chooses INSERT or UPDATE by whether the movement
 * already has an id. After writing the row, it stores the attached DataTable and calls
 * loadSystemData.
 */
package net.norvoto.ws3.store;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import net.norvoto.commons.PreparedStatementExtension;
import net.norvoto.commons.StringUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.EntityLogic;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.units.TaxRate;

public class MovementEntityHandler extends EntityLogic<Movement> {

    /**
     * The 25 columns are listed in the same order as the setter calls in store. Adding or moving a
     * column here means changing the placeholder count and the binding order together.
     */
    private static final String INSERT_STATEMENT
            = "INSERT INTO PRODUCT_MOVEMENT ("
            + "TYPE,"
            + "STATE,"
            + "RETURN_ID,"
            + "INVOICED,"
            + "INVOICE_ID,"
            + "CUSTOMER_ID,"
            + "OWNER_ID,"
            + "CREATION_TIME,"
            + "DEADLINE,"
            + "COMPLETION_TIME,"
            + "COMPLETER,"
            + "CLOSING_TIME,"
            + "CLOSER,"
            + "CANCELLATION_TIME,"
            + "CANCELLER,"
            + "PAYED,"
            + "PAYMENT_TIME,"
            + "NET_SUM,"
            + "TAX_SUM,"
            + "TAX_RATE_TYPE,"
            + "TAX_RATE,"
            + "DISCOUNT_RATE,"
            + "DEPOSIT,"
            + "NOTES,"
            + "INTERNAL_NOTES "
            + ") VALUES ("
            + "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    /**
     * Uses the same column order as the insert and adds PRODUCT_MOVEMENT_ID as a 26th parameter,
     * which store binds last.
     */
    private static final String UPDATE_STATEMENT
            = "UPDATE PRODUCT_MOVEMENT SET "
            + "TYPE=?,"
            + "STATE=?,"
            + "RETURN_ID=?,"
            + "INVOICED=?,"
            + "INVOICE_ID=?,"
            + "CUSTOMER_ID=?,"
            + "OWNER_ID=?,"
            + "CREATION_TIME=?,"
            + "DEADLINE=?,"
            + "COMPLETION_TIME=?,"
            + "COMPLETER=?,"
            + "CLOSING_TIME=?,"
            + "CLOSER=?,"
            + "CANCELLATION_TIME=?,"
            + "CANCELLER=?,"
            + "PAYED=?,"
            + "PAYMENT_TIME=?,"
            + "NET_SUM=?,"
            + "TAX_SUM=?,"
            + "TAX_RATE_TYPE=?,"
            + "TAX_RATE=?,"
            + "DISCOUNT_RATE=?,"
            + "DEPOSIT=?,"
            + "NOTES=?,"
            + "INTERNAL_NOTES=?"
            + " WHERE PRODUCT_MOVEMENT_ID=?";

    public static final String SELECT_STATEMENT
            = "SELECT * FROM PRODUCT_MOVEMENT ";

    @Override
    public void load(ResultSet result, Movement movement) throws Exception {
        // Casting getObject keeps an SQL NULL as null. getInt would turn it into 0, and the store
        // side writes null ids back as null.
        movement.id = (Integer) result.getObject("PRODUCT_MOVEMENT_ID");
        movement.customerId = (Integer) result.getObject("CUSTOMER_ID");
        // Each user column is resolved through the user handler at load time, so the Movement
        // holds user objects rather than raw ids.
        movement.owner = Database.getInstance().getUserHandler().getUser((Integer) result.getObject("OWNER_ID"));
        movement.created = result.getTimestamp("CREATION_TIME");
        movement.deadline = result.getTimestamp("DEADLINE");
        movement.completionTime = result.getTimestamp("COMPLETION_TIME");
        movement.completer = Database.getInstance().getUserHandler().getUser((Integer) result.getObject("COMPLETER"));
        movement.closingTime = result.getTimestamp("CLOSING_TIME");
        movement.closer = Database.getInstance().getUserHandler().getUser((Integer) result.getObject("CLOSER"));
        movement.cancellationTime = result.getTimestamp("CANCELLATION_TIME");
        movement.canceller = Database.getInstance().getUserHandler().getUser((Integer) result.getObject("CANCELLER"));
        // getBoolean reads PAYED, which store writes as a short of 1 or 0. A NULL column reads as
        // false.
        movement.paid = result.getBoolean("PAYED");
        movement.paymentTime = result.getTimestamp("PAYMENT_TIME");
        movement.deposit = result.getBigDecimal("DEPOSIT");
        movement.netSum = result.getBigDecimal("NET_SUM");
        movement.taxSum = result.getBigDecimal("TAX_SUM");
        // The tax rate is built from two columns, a type id and a decimal value. store splits it
        // back into the same two columns.
        movement.taxRate = TaxRate.getInstance((Integer) result.getObject("TAX_RATE_TYPE"),
                (BigDecimal) result.getObject("TAX_RATE"));
        movement.discountRate = result.getBigDecimal("DISCOUNT_RATE");
        // An id read here is used as a key into MovementType.TYPES. The value store writes for
        // this column comes from getId() on the stored type.
        movement.type = MovementType.TYPES.get((Integer) result.getObject("TYPE"));
        movement.state = MovementState.STATES.get((Integer) result.getObject("STATE"));
        movement.returnId = (Integer) result.getObject("RETURN_ID");
        movement.invoiced = result.getBoolean("INVOICED");
        movement.invoiceId = (Integer) result.getObject("INVOICE_ID");
        movement.notes = result.getString("NOTES");
        movement.internalNotes = (String) result.getObject("INTERNAL_NOTES");
        // movement.id is already set at this point, so the DataTable can be tied to the record
        // before it reads its values from the same row.
        movement.data = new DataTable("PRODUCT_MOVEMENT");
        movement.data.setRecordId(movement.id);
        movement.data.load(result);
        super.load(result, movement);
    }

    @Override
    public boolean store(Movement movement) {
        // store returns whatever updateWithRetry returns. When the lambda finishes, it yields
        // true.
        return Database.getInstance().updateWithRetry("Insert / Update movement.", () -> {
            // A null id selects INSERT and asks the driver for generated keys. Otherwise UPDATE
            // runs with no key retrieval.
            try (PreparedStatement statement = Database.getInstance().prepareStatement((movement.id == null) ? INSERT_STATEMENT : UPDATE_STATEMENT,
                    (movement.id == null) ? PreparedStatement.RETURN_GENERATED_KEYS : PreparedStatement.NO_GENERATED_KEYS)) {
                // None of the setter calls carry a parameter index, so their order alone must
                // match the column order of the chosen statement.
                PreparedStatementExtension pse = new PreparedStatementExtension(statement);
                // Each nullable reference is mapped to null before its id is read, so missing
                // type, state, users or tax rate are bound as nulls.
                pse.setInt(movement.type == null ? null : movement.type.getId());
                pse.setInt(movement.state == null ? null : movement.state.getId());
                pse.setInt(movement.returnId);
                // Boolean flags are written as the shorts 1 and 0.
                pse.setShort(movement.invoiced ? (short) 1 : 0);
                pse.setInt(movement.invoiceId);
                pse.setInt(movement.customerId);
                pse.setInt(movement.owner == null ? null : movement.owner.getId());
                pse.setDate(movement.created);
                pse.setDate(movement.deadline);
                Database.getInstance().getUserHandler().getUser();
                pse.setDate(movement.completionTime);
                pse.setInt(movement.completer == null ? null : movement.completer.getId());
                pse.setDate(movement.closingTime);
                pse.setInt(movement.closer == null ? null : movement.closer.getId());
                pse.setDate(movement.cancellationTime);
                pse.setInt(movement.canceller == null ? null : movement.canceller.getId());
                pse.setShort(movement.paid ? (short) 1 : 0);
                pse.setDate(movement.paymentTime);
                pse.setBigDecimal(movement.netSum);
                pse.setBigDecimal(movement.taxSum);
                pse.setInt(movement.taxRate == null ? null : movement.taxRate.getType());
                pse.setBigDecimal(movement.taxRate == null ? null : movement.taxRate.getValue());
                pse.setBigDecimal(movement.discountRate);
                pse.setBigDecimal(movement.deposit);
                pse.setString(StringUtils.maximizeString(movement.notes, Movement.NOTES_LENGTH, true), false);
                // Notes are limited with the Movement.NOTES_LENGTH constant, while internal notes
                // use a fixed 10000 here.
                pse.setString(StringUtils.maximizeString(movement.internalNotes, 10000, true), false);

                // Only an update binds the id, as the 26th parameter for the WHERE clause. For
                // example, id 42 becomes WHERE PRODUCT_MOVEMENT_ID=42.
                if (movement.id != null) {
                    pse.setInt(movement.id);
                }
                statement.executeUpdate();

                // After an insert, the first key column becomes the new id, for example 42. If the
                // driver returns no key row, id stays null and the DataTable step below is
                // skipped.
                if (movement.id == null) {
                    try (ResultSet keys = statement.getGeneratedKeys()) {
                        if (keys != null && keys.next()) {
                            movement.id = keys.getInt(1);
                        }
                    }
                }
                statement.close();
                // The DataTable is created if it is missing and pointed at the row's id before it
                // is stored, so its values land on the same record as the movement.
                if (movement.id != null) {
                    if (movement.data == null) {
                        movement.data = new DataTable("PRODUCT_MOVEMENT");
                    }
                    movement.data.setRecordId(movement.id);
                    movement.data.store();
                    loadSystemData(movement);
                }
            }
            return true;
        });
    }

}
