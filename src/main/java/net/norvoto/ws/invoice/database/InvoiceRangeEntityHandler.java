/*
 * Maps INVOICE_RANGE rows to InvoiceRange objects and inserts new ranges. load reads the numbering
 * fields and two flags, and store writes a row only when the object has no id yet. It then reads
 * back the generated identity key and loads the system data for it. For an object that already has
 * an id, store performs no write and still reports TRUE through the retry wrapper.
 */
package net.norvoto.ws.invoice.database;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import net.norvoto.commons.PreparedStatementExtension;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.EntityLogic;
import net.norvoto.ws.invoice.structure.InvoiceRange;

public class InvoiceRangeEntityHandler extends EntityLogic<InvoiceRange> {

    /**
     * LANGUAGE and CURRENCY are left out of the insert, so new rows get NULL there, and load does
     * not read them either.
     */
    private static final String INSERTION_STATEMENT = "INSERT INTO INVOICE_RANGE (PREFIX,DIGITS,START,USED,SAMPLE,CLOSED) VALUES (?,?,?,?,?,?)";

    @Override
    public void load(final ResultSet resultSet, final InvoiceRange x) throws Exception {
        x.id = (Integer) resultSet.getObject("INVOICE_RANGE_ID");
        x.prefix = resultSet.getString("PREFIX");
        x.digits = resultSet.getInt("DIGITS");
        x.start = resultSet.getInt("START");
        x.used = resultSet.getInt("USED");
        x.sample = resultSet.getBoolean("SAMPLE");
        x.closed = resultSet.getBoolean("CLOSED");
        super.load(resultSet, x);
    }

    @Override
    public boolean store(final InvoiceRange x) {

        return Database.getInstance().updateWithRetry("Insert / Update invoice range.", () -> {
            // There is no update branch: changes to USED or CLOSED on an existing range are not
            // written here.
            if (x.id == null) {
                // The statement is closed explicitly at the end of the branch, after the generated
                // keys that belong to it have been read.
                final PreparedStatement statement = Database.getInstance().prepareStatement(InvoiceRangeEntityHandler.INSERTION_STATEMENT, Statement.RETURN_GENERATED_KEYS);

                final PreparedStatementExtension pse = new PreparedStatementExtension(statement);
                pse.setString(x.prefix, false);
                pse.setInt(x.digits);
                pse.setInt(x.start);
                pse.setInt(x.used);
                pse.setShort((short) (x.sample ? 1 : 0));
                pse.setShort((short) (x.closed ? 1 : 0));

                statement.executeUpdate();
                try (final ResultSet keys = statement.getGeneratedKeys()) {
                    if (keys != null) {
                        if (keys.next()) {
                            x.id = keys.getInt(1);
                        }
                    }
                }
                statement.close();
                // If the driver returned no key row, id stays null and system data are not loaded.
                if (x.id != null) {
                    loadSystemData(x);
                }
            }

            return Boolean.TRUE;
        });
    }
}
