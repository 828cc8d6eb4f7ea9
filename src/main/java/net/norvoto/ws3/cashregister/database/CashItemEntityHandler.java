/*
 * Maps CashItem objects to and from CASH_ITEM rows. load copies a result row into the object's
 * fields, and store inserts a new row or updates the existing one depending on whether the item
 * already has an id. A static helper fetches the items of one cash certificate through the generic
 * entity handler.
 */
package net.norvoto.ws3.cashregister.database;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import net.norvoto.commons.PreparedStatementExtension;
import net.norvoto.commons.StringUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.EntityLogic;
import net.norvoto.ws3.cashregister.structure.CashCertificate;
import net.norvoto.ws3.cashregister.structure.CashItem;
import net.norvoto.ws3.cashregister.structure.CashTitleType;

public class CashItemEntityHandler extends EntityLogic<CashItem> {

    private static final String INSERTION_STATEMENT =
            "INSERT INTO CASH_ITEM (CERTIFICATE_ID,MASTER_ITEM_ID,TITLE_TYPE,DOCUMENT_NUMBER,DESCRIPTION,VALUE) VALUES (?,?,?,?,?,?)";
    private static final String UPDATE_STATEMENT =
            "UPDATE CASH_ITEM SET CERTIFICATE_ID=?,MASTER_ITEM_ID=?,TITLE_TYPE=?,DOCUMENT_NUMBER=?,DESCRIPTION=?,VALUE=? WHERE CASH_ITEM_ID=?";

    @Override
    public void load(ResultSet r, CashItem x) throws Exception {
        // Integer columns are read with getObject and cast, so a SQL NULL arrives as null rather
        // than 0; MASTER_ITEM_ID fills the titleId field.
        x.id = (Integer) r.getObject("CASH_ITEM_ID");
        x.certificateId = (Integer) r.getObject("CERTIFICATE_ID");
        x.titleId = (Integer) r.getObject("MASTER_ITEM_ID");
        x.titleType = CashTitleType.valueOf((Integer) r.getObject("TITLE_TYPE"));
        x.documentNumber = r.getString("DOCUMENT_NUMBER");
        x.description = r.getString("DESCRIPTION");
        x.value = (BigDecimal) r.getObject("VALUE");
        super.load(r, x);
    }

    @Override
    public boolean store(CashItem x) {
        return Database.getInstance().updateWithRetry("Insert / Update cash item.", () -> {
            // A null id marks an unsaved item, which gets the INSERT text with generated keys
            // requested; otherwise the UPDATE text is used with the id bound to its WHERE clause.
            boolean insert = (x.id == null);
            try (PreparedStatement p = Database.getInstance().prepareStatement(
                    (insert ? INSERTION_STATEMENT : UPDATE_STATEMENT), (insert ? Statement.RETURN_GENERATED_KEYS : Statement.NO_GENERATED_KEYS))) {
                PreparedStatementExtension pse = new PreparedStatementExtension(p);
                // These setters take no index, so the call order must match the column order
                // shared by both statements, and the id is set last only for UPDATE.
                pse.setInt(x.certificateId);
                pse.setInt(x.titleId);
                pse.setInt(x.titleType == null ? null : x.titleType.id);
                pse.setString(StringUtils.maximizeString(x.documentNumber, CashItem.DOCUMENT_NUMBER_LENGTH, true), true);
                pse.setString(StringUtils.maximizeString(x.description, CashItem.DESCRIPTION_LENGTH, true), true);
                pse.setBigDecimal(x.value);
                if (!insert) {
                    pse.setInt(x.id);
                }
                p.executeUpdate();
                if (insert) {
                    // The new identity value is read from the first generated-key column and
                    // written back into the item, so storing the same object again becomes an
                    // update.
                    try (ResultSet keys = p.getGeneratedKeys()) {
                        if (keys != null && keys.next()) {
                            x.id = keys.getInt(1);
                        }
                    }
                }
                p.close();
                // System data is reloaded only once the row has an id.
                if (x.id != null) {
                    loadSystemData(x);
                }
            }
            return Boolean.TRUE;
        });
    }

    public static List<CashItem> loadListForCertificate(CashCertificate certificate) {
        // A missing or unsaved certificate yields an empty list without any query; otherwise the
        // filter is built from the id, so id 42 gives CERTIFICATE_ID=42.
        if (certificate == null || certificate.id == null) {
            return new ArrayList<>();
        }
        return Database.getInstance().getEntityHandler().loadList(CashItem.class,
                "CERTIFICATE_ID=" + certificate.id);
    }
}
