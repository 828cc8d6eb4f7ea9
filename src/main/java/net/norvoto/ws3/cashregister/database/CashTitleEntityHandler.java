/*
 * Maps CASH_TITLE rows to and from CashTitle objects and looks up a title by type and description.
 * store follows the same insert-or-update pattern as the report handler: a null id selects the
 * insert and requests the generated key, which is then written back into the object.
 * findTitleForTypeAndDescription also accepts titles of type BY_TAKE_IN_AND_OUT and returns the
 * first row that matches.
 */
package net.norvoto.ws3.cashregister.database;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import net.norvoto.commons.PreparedStatementExtension;
import net.norvoto.commons.StringUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.EntityLogic;
import net.norvoto.ws.system.Log;
import net.norvoto.ws3.cashregister.structure.CashTitle;
import net.norvoto.ws3.cashregister.structure.CashTitleType;

public class CashTitleEntityHandler
        extends EntityLogic<CashTitle> {
    private static final String INSERTION_STATEMENT = "INSERT INTO CASH_TITLE (TITLE_TYPE,DESCRIPTION,VALUE)"  //
            + " VALUES "  //
            + "(?,?,?)";

    private static final String UPDATE_STATEMENT = "UPDATE CASH_TITLE" //
            + " SET"  //
            + " TITLE_TYPE=?,DESCRIPTION=?,VALUE=?"  //
            + " WHERE"  //
            + " CASH_TITLE_ID=?";

    @Override
    public void load(ResultSet r, CashTitle x)
            throws Exception {
        x.id = (Integer) r.getObject("CASH_TITLE_ID");
        // The type is stored as its integer id and turned back into a CashTitleType through
        // valueOf.
        x.titleType = CashTitleType.valueOf((Integer) r.getObject("TITLE_TYPE"));
        x.description = r.getString("DESCRIPTION");
        x.value = r.getBigDecimal("VALUE");
        super.load(r, x);
    }

    @Override
    public boolean store(CashTitle x) {
        return Database.getInstance().updateWithRetry("Insert / Update cash title.", () -> {
            // A null id means a new title, so it is inserted and its generated key requested;
            // otherwise the row with that id is updated.
            try (PreparedStatement p = Database.getInstance().prepareStatement(x.id == null ? INSERTION_STATEMENT : UPDATE_STATEMENT, x.id == null ? Statement.RETURN_GENERATED_KEYS : Statement.NO_GENERATED_KEYS)) {
                PreparedStatementExtension pse = new PreparedStatementExtension(p);
                // A missing title type binds its id as null.
                pse.setInt(x.titleType == null ? null : x.titleType.id);
                // The description is passed through maximizeString with
                // CashTitle.DESCRIPTION_LENGTH before binding.
                pse.setString(StringUtils.maximizeString(x.description, CashTitle.DESCRIPTION_LENGTH, true), true);
                pse.setBigDecimal(x.value);
                // Only updates bind the id, as the fourth parameter matching WHERE
                // CASH_TITLE_ID=?.
                if (x.id != null)
                    pse.setInt(x.id);
                p.executeUpdate();
                // The generated key becomes the object's id after an insert; without one,
                // loadSystemData is skipped.
                if (x.id == null)
                    try (ResultSet keys = p.getGeneratedKeys()) {
                        if (keys != null && keys.next())
                            x.id = keys.getInt(1);
                    }
                p.close();
                if (x.id != null)
                    this.loadSystemData(x);
            }
            return true;
        });
    }

    /**
     * Find title for type by name in database.
     *
     * @param type        Type of title.
     * @param description Name of title.
     * @return If title is found then result is not <code>null</code> or <code>null</code> if title is not found.
     */
    public static CashTitle findTitleForTypeAndDescription(CashTitleType type, String description) {
        // Both guards log and return null without running a query.
        if (type == null) {
            Log.error("Title searching type is null.");
            return null;
        }
        if (StringUtils.isNullOrEmpty(description)) {
            Log.error("Title searching name is null.");
            return null;
        }
        return Database.getInstance().queryWithRetry("Get title for description.", () -> {
            // Matches titles of the requested type and also titles of type BY_TAKE_IN_AND_OUT. The
            // description is bound as a LIKE pattern, so any % or _ in it acts as a wildcard.
            try (PreparedStatement ps = Database.getInstance().prepareStatement("SELECT * FROM CASH_TITLE WHERE (TITLE_TYPE=? OR TITLE_TYPE=?) AND DESCRIPTION LIKE ?")) {
                PreparedStatementExtension pse = new PreparedStatementExtension(ps);
                pse.setInt(CashTitleType.BY_TAKE_IN_AND_OUT.id);
                pse.setInt(type.id);
                pse.setString(description, false);
                ResultSet results = ps.executeQuery();
                // Only the first row is used; with no ORDER BY, which of several matching titles
                // comes back is up to the database.
                if (results.next()) {
                    CashTitle title = new CashTitle();
                    Database.getInstance().getEntityHandler().load(results, title);
                    return title;
                }
            }
            // Returned when no title matches.
            return null;
        });
    }
}
