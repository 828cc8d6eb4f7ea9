/*
 * Maps AI_CHAT rows to Chat objects and back, and lists the chats a user can see. store inserts
 * when the chat has no id, reads back the generated key and then calls loadSystemData. load fills
 * id and name before the base class reads its own columns. loadAll filters by CHAT_MEMBER when
 * authentication is on and a user id is known; otherwise it lists every chat.
 */
package net.norvoto.ws.aichat.database;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import net.norvoto.commons.PreparedStatementExtension;
import net.norvoto.ws.aichat.structure.Chat;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.entity.EntityLogic;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.system.Log;

public class ChatEntityHandler<T extends Chat> extends EntityLogic<T> {

    private static final String INSERT_STATEMENT =
            "INSERT INTO AI_CHAT (NAME) VALUES (?)";

    private static final String UPDATE_STATEMENT =
            "UPDATE AI_CHAT SET NAME=? WHERE AI_CHAT_ID=?";


    @Override
    public void load(ResultSet r, T x) throws Exception {
        x.id = (Integer) r.getObject("AI_CHAT_ID");
        x.name = r.getString("NAME");
        super.load(r, x);
    }

    @Override
    public boolean store(T x) {
        return Database.getInstance().updateWithRetry("Insert / Update ai chat.", () -> {
            // A null id selects INSERT with generated keys; otherwise UPDATE is used, and its
            // second parameter is the id for the WHERE clause.
            try (PreparedStatement p = Database.getInstance().prepareStatement(x.id == null ? INSERT_STATEMENT : UPDATE_STATEMENT, x.id == null ? Statement.RETURN_GENERATED_KEYS : Statement.NO_GENERATED_KEYS)) {
                PreparedStatementExtension pse = new PreparedStatementExtension(p);

                pse.setString(x.name, true);

                if(x.id != null) {
                    pse.setInt(x.id);
                }

                p.executeUpdate();

                if(x.id == null) {
                    try (ResultSet keys = p.getGeneratedKeys()) {
                        // Only the first generated key is read; if none comes back, id stays null
                        // and loadSystemData is skipped.
                        if(keys != null && keys.next()) {
                            x.id = keys.getInt(1);
                        }
                    }
                }

                p.close();
                if(x.id != null) {
                    loadSystemData(x);
                }
            }
            return true;
        });
    }

    public static List<Chat> loadAll(boolean reversed, User user, boolean unreadFirst) {
        if(DatabaseConfiguration.isAuthenticationEnabled() && user != null && user.getId() != null) {
            int userId = user.getId();
            return Database.getInstance().queryWithRetry("List chats.", () -> {
                // Evaluates to 1 when any MESSAGE_VIEW row exists for this chat and user, and to 0
                // otherwise.
                String hasUnreadExpr =
                        "CASE WHEN EXISTS (  SELECT 1 FROM MESSAGE_VIEW V   WHERE V.CHAT_ID = C.AI_CHAT_ID     AND V.USER_ID = " + userId + ") THEN 1 ELSE 0 END";

                String orderBy = "";
                if(unreadFirst) {
                    // Example: with unreadFirst and reversed, chats that have such rows come
                    // first, and each group is ordered by id descending; with neither flag set,
                    // the order is left to the database.
                    orderBy = " ORDER BY " + hasUnreadExpr + " DESC, C.AI_CHAT_ID " + (reversed ? "DESC" : "ASC");
                } else if(reversed) {
                    orderBy = " ORDER BY C.AI_CHAT_ID DESC";
                }

                // Only chats in which the user has a CHAT_MEMBER row are returned.
                String sql = "SELECT C.* FROM AI_CHAT C WHERE EXISTS (       SELECT 1        FROM CHAT_MEMBER M        WHERE M.CHAT_ID = C.AI_CHAT_ID          AND M.USER_ID = " + userId + "   )" + orderBy;

                try (Statement s = Database.getInstance().createStatement(); ResultSet r = s.executeQuery(sql)) {
                    List<Chat> chats = new ArrayList<>();
                    while (r.next()) {
                        Chat chat = new Chat();
                        Database.getInstance().getEntityHandler().load(r, chat);
                        chats.add(chat);
                    }
                    return chats;
                } catch (Exception e) {
                    // A failed query makes this lambda yield null, so callers must handle a null
                    // list.
                    Log.error("Has unread chat messages.", e);
                    return null;
                }
            });
        } else {
            // Without authentication or a user id, every chat is listed, newest id first when
            // reversed is set.
            return Database.getInstance().getEntityHandler().loadList(Chat.class, reversed ? "ORDER BY AI_CHAT_ID DESC" : null);
        }
    }

}
