/*
 * Creates an ascending and a descending index on each of six columns: the chat name, the chat id
 * of messages, of members and of message views, and the message id and user id of message views.
 */
package net.norvoto.ws.aichat.database;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.query.DatabaseQueryExecutor;

public class ChatIndices {

    private ChatIndices() {
    }

    /**
     * Called from AiChatDataStructure.afterRepair; it issues twelve CREATE INDEX statements one
     * after another through the shared query executor.
     */
    public static void create() {
        DatabaseQueryExecutor s = Database.getInstance().getQueryExecutor();
        s.executeUpdate("CREATE INDEX AI_CHAT_NAME_INDEX ON AI_CHAT (NAME)");
        s.executeUpdate("CREATE INDEX AI_CHAT_NAME_INDEX_DESC ON AI_CHAT (NAME DESC)");
        s.executeUpdate("CREATE INDEX AI_MESSAGE_CHAT_ID_INDEX ON AI_MESSAGE (CHAT_ID)");
        s.executeUpdate("CREATE INDEX AI_MESSAGE_CHAT_ID_INDEX_DESC ON AI_MESSAGE (CHAT_ID DESC)");
        s.executeUpdate("CREATE INDEX AI_MEMBER_CHAT_ID_INDEX ON CHAT_MEMBER (CHAT_ID)");
        s.executeUpdate("CREATE INDEX AI_MEMBER_CHAT_ID_INDEX_DESC ON CHAT_MEMBER (CHAT_ID DESC)");
        s.executeUpdate("CREATE INDEX AI_MESSAGE_VIEW_CHAT_ID_INDEX ON MESSAGE_VIEW (CHAT_ID)");
        s.executeUpdate("CREATE INDEX AI_MESSAGE_VIEW_CHAT_ID_INDEX_DESC ON MESSAGE_VIEW (CHAT_ID DESC)");
        s.executeUpdate("CREATE INDEX AI_MESSAGE_VIEW_MESSAGE_ID_INDEX ON MESSAGE_VIEW (MESSAGE_ID)");
        s.executeUpdate("CREATE INDEX AI_MESSAGE_VIEW_MESSAGE_ID_INDEX_DESC ON MESSAGE_VIEW (MESSAGE_ID DESC)");
        s.executeUpdate("CREATE INDEX AI_MESSAGE_VIEW_USER_ID_INDEX ON MESSAGE_VIEW (USER_ID)");
        s.executeUpdate("CREATE INDEX AI_MESSAGE_VIEW_USER_ID_INDEX_DESC ON MESSAGE_VIEW (USER_ID DESC)");
    }
}
