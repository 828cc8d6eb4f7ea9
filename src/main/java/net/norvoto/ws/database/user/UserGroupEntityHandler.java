/*
 * Maps UserGroup objects to USER_GROUP rows. load copies the id and name from the current row,
 * then passes the same row to the base class. store inserts when the id is null and updates
 * otherwise, inside updateWithRetry. After an insert it takes the generated key as the new id and
 * then loads system data. Groups with an empty name are never written.
 */
package net.norvoto.ws.database.user;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import net.norvoto.commons.PreparedStatementExtension;
import net.norvoto.commons.StringUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.EntityLogic;

public class UserGroupEntityHandler extends EntityLogic<UserGroup> {
    /**
     * Only NAME is given, because the database assigns USER_GROUP_ID.
     */
    private static final String INSERT_STATEMENT = "INSERT INTO USER_GROUP ( NAME) VALUES (?)";
    private static final String UPDATE_STATEMENT = "UPDATE USER_GROUP SET NAME = ? WHERE USER_GROUP_ID = ?";

    @Override
    public void load(ResultSet r, UserGroup x) throws Exception {
        x.setId(r.getInt("USER_GROUP_ID"));

        x.setName((String)r.getObject("NAME"));
        
        // The group's own columns are set first, then the base class reads from the same row.
        super.load(r, x);
    }

    @Override
    public boolean store(UserGroup x) {
        // A null or empty name returns false before any SQL runs.
        if (x.isEmpty()) {
            return false;
        }

        return Database.getInstance().updateWithRetry("Insert / Update user group.", () -> {
            // The null id test picks both INSERT and RETURN_GENERATED_KEYS together, which lets
            // getGeneratedKeys below return the new id.
            try (PreparedStatement p = Database.getInstance().prepareStatement(x.getId() == null ? INSERT_STATEMENT : UPDATE_STATEMENT, x.id == null ? Statement.RETURN_GENERATED_KEYS : Statement.NO_GENERATED_KEYS)) {
                PreparedStatementExtension pse = new PreparedStatementExtension(p);

                // Név paraméterezése. Hossz utasítás.
                pse.setString(StringUtils.maximizeString(x.getName(), UserGroup.NAME_LENGTH, true), false);

                // Módosítás esetén az azonosítót a következő paraméterként kell beállítanunk.
                if (x.getId() != null) {
                    pse.setInt(x.getId());
                }

                p.executeUpdate();

                // Szúrás esetén ki kell szednünk a folyamat eredményében az AutoIncrement értéket, azaz az
                // új egyedi azonosítót, amelyet kiosztott az adatbázisrendszer.
                if (x.getId() == null) {
                    try (ResultSet keys = p.getGeneratedKeys()) {
                        // If the driver returns no key, the id stays null and loadSystemData is
                        // skipped.
                        if (keys != null && keys.next()) {
                            x.setId(keys.getInt(1));
                        }
                    }
                }
                p.close();

                // Load system data.
                if (x.getId() != null) {
                    loadSystemData(x);
                }
            }
            
            return true;
        });
    }
}
