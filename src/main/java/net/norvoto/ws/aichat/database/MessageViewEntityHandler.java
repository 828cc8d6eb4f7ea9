package net.norvoto.ws.aichat.database;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;

import net.norvoto.commons.PreparedStatementExtension;
import net.norvoto.ws.aichat.structure.Chat;
import net.norvoto.ws.aichat.structure.Message;
import net.norvoto.ws.aichat.structure.MessageView;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.EntityLogic;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.system.Log;

/**
 * Maps MESSAGE_VIEW rows to MessageView. A row means: this user has not seen this message yet.
 */
public class MessageViewEntityHandler<T extends MessageView> extends EntityLogic<T> {

    private static final String INSERT_STATEMENT =
            "INSERT INTO MESSAGE_VIEW (CHAT_ID,MESSAGE_ID,USER_ID) VALUES (?,?,?)";

    private static final String UPDATE_STATEMENT =
            "UPDATE MESSAGE_VIEW SET CHAT_ID=?,MESSAGE_ID=?,USER_ID=? WHERE MESSAGE_VIEW_ID=?";

    @Override
    public void load(ResultSet r, T x) throws Exception {
        x.id = (Integer) r.getObject("MESSAGE_VIEW_ID");
        x.chatId = r.getInt("CHAT_ID");
        x.messageId = r.getInt("MESSAGE_ID");
        x.userId = r.getInt("USER_ID");
        super.load(r, x);
    }

    @Override
    public boolean store(T x) {
        return Database.getInstance().updateWithRetry("Insert / Update ai message view.", () -> {
            try (PreparedStatement p = Database.getInstance().prepareStatement(x.id == null ? INSERT_STATEMENT : UPDATE_STATEMENT, x.id == null ? Statement.RETURN_GENERATED_KEYS : Statement.NO_GENERATED_KEYS)) {
                PreparedStatementExtension pse = new PreparedStatementExtension(p);

                pse.setInt(x.chatId);
                pse.setInt(x.messageId);
                pse.setInt(x.userId);

                if(x.id != null) {
                    pse.setInt(x.id);
                }

                p.executeUpdate();

                if(x.id == null) {
                    try (ResultSet keys = p.getGeneratedKeys()) {
                        if(keys != null && keys.next()) {
                            x.id = keys.getInt(1);
                        }
                    }
                }
            }
            return true;
        });
    }

    /** Removes every unread mark of the chat (for all users). */
    public static void removeAllViews(Chat chat) {
        if(chat != null && chat.id != null) {
            update("Remove chat views.", "DELETE FROM MESSAGE_VIEW WHERE CHAT_ID=?", chat.id);
        }
    }

    /** Marks the whole chat as seen by the user. */
    public static void removeAllViews(Chat chat, Integer userId) {
        if(chat != null && chat.id != null && userId != null) {
            update("Remove chat views of user.", "DELETE FROM MESSAGE_VIEW WHERE CHAT_ID=? AND USER_ID=?", chat.id, userId);
        }
    }

    /** Marks one message as seen by the user. */
    public static void removeView(Message message, Integer userId) {
        if(message != null && message.id != null && userId != null) {
            update("Remove message view of user.", "DELETE FROM MESSAGE_VIEW WHERE MESSAGE_ID=? AND USER_ID=?", message.id, userId);
        }
    }

    /** Removes the unread marks of one message (for all users). */
    public static void removeViews(Message message) {
        if(message != null && message.id != null) {
            update("Remove message views.", "DELETE FROM MESSAGE_VIEW WHERE MESSAGE_ID=?", message.id);
        }
    }

    public static boolean hasUreadMessages(User user) {
        return !getChatIdsHasUreadMessages(user).isEmpty();
    }

    /** Ids of the chats where the user has unseen messages. */
    public static Set<Integer> getChatIdsHasUreadMessages(User user) {
        Set<Integer> result = new HashSet<>();
        if(user == null || user.getId() == null) {
            return result;
        }
        Database.getInstance().queryWithRetry("Load chats with unread messages.", () -> {
            try (PreparedStatement p = Database.getInstance().prepareStatement("SELECT DISTINCT CHAT_ID FROM MESSAGE_VIEW WHERE USER_ID=?")) {
                p.setInt(1, user.getId());
                try (ResultSet r = p.executeQuery()) {
                    while (r.next()) {
                        result.add(r.getInt(1));
                    }
                }
            } catch (Exception e) {
                Log.error("Load chats with unread messages.", e);
            }
            return result;
        });
        return result;
    }

    private static void update(String task, String sql, Integer... values) {
        Database.getInstance().updateWithRetry(task, () -> {
            try (PreparedStatement p = Database.getInstance().prepareStatement(sql)) {
                for (int i = 0; i < values.length; i++) {
                    p.setInt(i + 1, values[i]);
                }
                p.executeUpdate();
            }
            return true;
        });
    }
}
