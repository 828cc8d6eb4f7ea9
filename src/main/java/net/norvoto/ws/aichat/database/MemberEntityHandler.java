/*
 * Maps CHAT_MEMBER rows, each linking a user to a chat with a read position, and offers helpers
 * that work on a whole chat. update replaces a chat's entire member set inside one transaction,
 * while store only adds or updates the given members. setReadPosition and getReadPositions write
 * and read the per-user position directly with SQL, without going through Member objects.
 */
package net.norvoto.ws.aichat.database;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.norvoto.commons.PreparedStatementExtension;
import net.norvoto.ws.aichat.structure.Chat;
import net.norvoto.ws.aichat.structure.Member;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.Transaction;
import net.norvoto.ws.database.entity.EntityLogic;
import net.norvoto.ws.system.Log;

public class MemberEntityHandler<T extends Member> extends EntityLogic<T> {

    private static final String INSERT_STATEMENT =
            "INSERT INTO CHAT_MEMBER (CHAT_ID,USER_ID,READ_POSITION) VALUES (?,?,?)";

    private static final String UPDATE_STATEMENT =
            "UPDATE CHAT_MEMBER SET CHAT_ID=?,USER_ID=?,READ_POSITION=? WHERE CHAT_MEMBER_ID=?";

    @Override
    public void load(ResultSet r, T x) throws Exception {
        x.id = (Integer) r.getObject("CHAT_MEMBER_ID");
        x.chatId = r.getInt("CHAT_ID");
        x.userId = r.getInt("USER_ID");
        x.readPosition = r.getInt("READ_POSITION");
        super.load(r, x);
    }

    @Override
    public boolean store(T x) {
        return Database.getInstance().updateWithRetry("Insert / Update ai member.", () -> {
            // INSERT is used when id is null, UPDATE otherwise; the parameters bind chatId, userId
            // and readPosition in that order, followed by the id for the WHERE clause.
            try (PreparedStatement p = Database.getInstance().prepareStatement(x.id == null ? INSERT_STATEMENT : UPDATE_STATEMENT, x.id == null ? Statement.RETURN_GENERATED_KEYS : Statement.NO_GENERATED_KEYS)) {
                PreparedStatementExtension pse = new PreparedStatementExtension(p);

                pse.setInt(x.chatId);
                pse.setInt(x.userId);
                pse.setInt(x.readPosition);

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

    public static List<Member> loadAll(Chat chat) {
        if(chat != null && chat.id != null) {
            // A null or unsaved chat yields an empty list without querying.
            return Database.getInstance().getEntityHandler().loadList(Member.class, "CHAT_ID=" + chat.id);
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Does nothing for a null or unsaved chat.
     */
    public static void deleteAll(Chat chat) {
        if(chat != null && chat.id != null) {
            Database.getInstance().getQueryExecutor().executeUpdate("DELETE FROM CHAT_MEMBER WHERE CHAT_ID=" + chat.id);
        }
    }

    public static void update(Chat chat, Collection<Member> members) {
        if(chat != null && chat.id != null && members != null) {
            // The delete and the reinserts share one transaction; if an exception occurs, it is
            // logged and commit is skipped.
            try (Transaction t = Database.getInstance().createTransaction()) {
                MemberEntityHandler.deleteAll(chat);
                for(Member member: members) {
                    // Clearing the id makes store insert a fresh row, since the old rows were just
                    // deleted; the given members are changed in place.
                    member.id = null;
                    member.chatId = chat.id;
                    Database.getInstance().getEntityHandler().store(member);
                }
                t.commit();
            } catch (Exception ex) {
                Log.error("Update members for chat.", ex);
            }
        }
    }

    /**
     * Unlike update, this leaves existing rows in place, and members that already have an id are
     * updated rather than inserted; an empty collection does nothing.
     */
    public static void store(Chat chat, Collection<Member> members) {
        if(chat != null && chat.id != null && members != null && !members.isEmpty()) {
            for(Member member: members) {
                member.chatId = chat.id;
                Database.getInstance().getEntityHandler().store(member);
            }
        }
    }

    /**
     * The position only moves forward: with READ_POSITION at 10, messageId 7 changes nothing and
     * messageId 12 sets it to 12. If the user has no member row for the chat, no row is updated.
     */
    public static void setReadPosition(int chatId, int userId, int messageId) {
        Database.getInstance().updateWithRetry("Set member read position.", () -> {
            Database.getInstance().getQueryExecutor().executeUpdate("UPDATE CHAT_MEMBER SET READ_POSITION=" + messageId + " WHERE CHAT_ID=" + chatId + " AND USER_ID=" + userId + " AND READ_POSITION < " + messageId);
            return true;
        });
    }

    public static Map<Integer, Integer> getReadPositions(Chat chat) {
        if(chat != null && chat.id != null) {
            return Database.getInstance().queryWithRetry("Load member read positions.", () -> {
                // Positions of 0 are left out, so users who have not recorded a position do not
                // appear in the map, which is keyed by user id.
                String sql = "SELECT USER_ID, READ_POSITION FROM CHAT_MEMBER WHERE CHAT_ID=" + chat.id + " AND READ_POSITION > 0";
                try (Statement s = Database.getInstance().createStatement(); ResultSet r = s.executeQuery(sql)) {
                    Map<Integer, Integer> result = new HashMap<>();
                    while (r.next()) {
                        result.put(r.getInt(1), r.getInt(2));
                    }
                    return result;
                } catch (Exception e) {
                    // A failed query, like an unsaved chat, returns an empty map rather than null.
                    Log.error("Load member read positions.", e);
                    return new HashMap<>();
                }
            });
        } else {
            return new HashMap<>();
        }
    }
}
