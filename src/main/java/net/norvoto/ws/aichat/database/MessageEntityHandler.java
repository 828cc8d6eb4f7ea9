/*
 * Maps AI_MESSAGE rows to Message objects and loads a chat's messages in id order, either all of
 * them or only those after a given message. Like the chat and member handlers, store inserts or
 * updates depending on whether the id is null, and reads back the generated key.
 */
package net.norvoto.ws.aichat.database;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import net.norvoto.commons.PreparedStatementExtension;
import net.norvoto.ws.aichat.structure.Message;
import net.norvoto.ws.aichat.structure.MessageType;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.EntityLogic;

public class MessageEntityHandler<T extends Message> extends EntityLogic<T> {

    /**
     * The column order matches the bind order in store; the UPDATE adds the id as a sixth
     * parameter.
     */
    private static final String INSERT_STATEMENT =
            "INSERT INTO AI_MESSAGE (CHAT_ID,TYPE,FINISHED,USER_ID,TEXT ) VALUES (?,?,?,?,?)";

    private static final String UPDATE_STATEMENT =
            "UPDATE AI_MESSAGE SET CHAT_ID=?,TYPE=?,FINISHED=?,USER_ID=?,TEXT=? WHERE AI_MESSAGE_ID=?";


    @Override
    public void load(ResultSet r, T x) throws Exception {
        x.id = (Integer) r.getObject("AI_MESSAGE_ID");
        // CHAT_ID and USER_ID are nullable columns, so getObject keeps an SQL NULL as a null
        // Integer instead of turning it into 0.
        x.chatId = (Integer) r.getObject("CHAT_ID");
        // TYPE holds the short id that store writes from type.id, and valueOf turns it back into a
        // MessageType.
        x.type = MessageType.valueOf(r.getShort("TYPE"));
        x.finished = r.getBoolean("FINISHED");
        x.userId = (Integer) r.getObject("USER_ID");
        x.text = r.getString("TEXT");
        super.load(r, x);
    }

    @Override
    public boolean store(T x) {
        return Database.getInstance().updateWithRetry("Insert / Update ai message.", () -> {
            try (PreparedStatement p = Database.getInstance().prepareStatement(x.id == null ? INSERT_STATEMENT : UPDATE_STATEMENT, x.id == null ? Statement.RETURN_GENERATED_KEYS : Statement.NO_GENERATED_KEYS)) {
                PreparedStatementExtension pse = new PreparedStatementExtension(p);

                pse.setInt(x.chatId);
                // type must be set before storing, because its id is read directly.
                pse.setShort(x.type.id);
                // Null and false are both stored as 0, and true as 1.
                pse.setShort(x.finished == null ? 0 : (short) (x.finished ? 1 : 0));
                pse.setInt(x.userId);
                pse.setString(x.text, true);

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

                p.close();
                if(x.id != null) {
                    loadSystemData(x);
                }
            }
            return true;
        });
    }

    /**
     * Loads every message of the chat, ordered by ascending id.
     */
    public static List<Message> loadAllForChatId(int chatId) {
        List<Message> result = Database.getInstance().queryWithRetry("Load all messages for chat id.", () -> {
            List<Message> messages = new ArrayList<>();
            try (Statement s = Database.getInstance().createStatement();
                 ResultSet r = s.executeQuery("SELECT * FROM AI_MESSAGE WHERE CHAT_ID=" + chatId + " ORDER BY AI_MESSAGE_ID")) {
                while (r.next()) {
                    Message m = new Message();
                    Database.getInstance().getEntityHandler().load(r,m);
                    messages.add(m);
                }
            }
            return messages;
        });
        // A null result from queryWithRetry becomes an empty list, so callers never receive null.
        return result != null ? result : new ArrayList<>();
    }

    /**
     * Returns the chat's messages whose id is greater than the given message's. Example: a message
     * with id 40 yields ids 41 and above, in ascending order. A null or unsaved message falls back
     * to the full list.
     */
    public static List<Message> loadAllNewsForChatId(int chatId, Message message) {
        if(message != null && message.id != null) {
            List<Message> result = Database.getInstance().queryWithRetry("Load all messages for chat id.", () -> {
                List<Message> messages = new ArrayList<>();
                try (Statement s = Database.getInstance().createStatement();
                     ResultSet r = s.executeQuery("SELECT * FROM AI_MESSAGE WHERE AI_MESSAGE_ID>" + message.id + " AND CHAT_ID=" + chatId + " ORDER BY AI_MESSAGE_ID")
                ) {
                    while (r.next()) {
                        Message m = new Message();
                        Database.getInstance().getEntityHandler().load(r, m);
                        messages.add(m);
                    }
                }
                return messages;
            });
            return result != null ? result : new ArrayList<>();
        } else {
            return loadAllForChatId(chatId);
        }
    }

    public static boolean deleteAllForChatId(int chatId) {
        // Returns the executor's result for deleting every message in the chat.
        return Database.getInstance().getQueryExecutor().executeUpdate("DELETE FROM AI_MESSAGE WHERE CHAT_ID=" + chatId);
    }

}
