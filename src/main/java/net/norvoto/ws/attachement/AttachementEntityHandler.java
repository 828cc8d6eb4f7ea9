package net.norvoto.ws.attachement;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.norvoto.commons.StringUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.EntityLogic;

/**
 * Loads and stores attachments in the table each attachment names.
 */
public class AttachementEntityHandler extends EntityLogic<Attachement> {

    @Override
    protected String getTableName(Attachement x) {
        return x.getTableName();
    }

    @Override
    public void load(ResultSet r, Attachement x) throws Exception {
        x.id = (Integer) r.getObject(x.getTableName() + "_ID");
        x.setConnectionId((Integer) r.getObject("CONNECTION_ID"));
        x.setFileName(r.getString("FILE_NAME"));
        x.setExtension(r.getString("EXTENSION"));
        x.setContent(r.getBytes("CONTENT"));
        super.load(r, x);
    }

    /**
     * A null id inserts a new row and takes the generated id; otherwise the row is updated.
     */
    @Override
    public boolean store(Attachement x) {
        final String table = x.getTableName();
        return Database.getInstance().updateWithRetry("Insert / Update attachement.", () -> {
            String sql = x.id == null
                    ? "INSERT INTO " + table + " (CONNECTION_ID, FILE_NAME, EXTENSION, CONTENT) VALUES (?,?,?,?)"
                    : "UPDATE " + table + " SET CONNECTION_ID=?, FILE_NAME=?, EXTENSION=?, CONTENT=? WHERE " + table + "_ID=?";
            try (PreparedStatement p = Database.getInstance().prepareStatement(sql, x.id == null ? Statement.RETURN_GENERATED_KEYS : Statement.NO_GENERATED_KEYS)) {
                p.setObject(1, x.getConnectionId(), java.sql.Types.INTEGER);
                p.setString(2, StringUtils.maximizeString(x.getFileName(), Attachement.FILE_NAME_LENGTH, false));
                p.setString(3, StringUtils.maximizeString(x.getExtension(), Attachement.EXTENSION_LENGTH, false));
                p.setBytes(4, x.getContent() == null ? new byte[0] : x.getContent());
                if (x.id != null) {
                    p.setInt(5, x.id);
                }
                p.executeUpdate();
                if (x.id == null) {
                    try (ResultSet keys = p.getGeneratedKeys()) {
                        if (keys != null && keys.next()) {
                            x.id = keys.getInt(1);
                        }
                    }
                }
            }
            if (x.id != null) {
                loadSystemData(x);
            }
            x.setModified(false);
            return Boolean.TRUE;
        });
    }

    /**
     * The attachments of one record, in the order they were added.
     */
    public Set<Attachement> getSet(String table, Integer connectionId) {
        return new LinkedHashSet<>(getList(table, connectionId));
    }

    public List<Attachement> getList(String table, Integer connectionId) {
        List<Attachement> list = new ArrayList<>();
        if (connectionId == null) {
            return list;
        }
        List<Attachement> result = Database.getInstance().queryWithRetry("Load attachements of " + table, () -> {
            List<Attachement> l = new ArrayList<>();
            try (PreparedStatement p = Database.getInstance().prepareStatement(
                    "SELECT * FROM " + table + " WHERE CONNECTION_ID=? ORDER BY " + table + "_ID")) {
                p.setInt(1, connectionId);
                try (ResultSet r = p.executeQuery()) {
                    while (r.next()) {
                        Attachement a = new Attachement(table);
                        load(r, a);
                        l.add(a);
                    }
                }
            }
            return l;
        });
        if (result != null) {
            list.addAll(result);
        }
        return list;
    }
}
