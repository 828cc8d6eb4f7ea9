package net.norvoto.ws.aichat.database;

import net.norvoto.ws.aichat.AiChatBundle;
import net.norvoto.ws.database.structure.Field;
import net.norvoto.ws.database.structure.Table;

/**
 * One row per message and member who has not seen it yet (the unread marks).
 */
public class MessageViewTable extends Table {

    public static final String NAME = "MESSAGE_VIEW";

    public MessageViewTable(String name, String extraFields, String publicName) {
        super(name, extraFields, publicName);
    }

    public MessageViewTable() {
        super(NAME, null, AiChatBundle.getString("MESSAGE_VIEW"));
    }

    @Override
    public void initialize() {
        addField(new Field("MESSAGE_VIEW_ID", "INTEGER", "NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY"));
        addField(new Field("CHAT_ID", "INTEGER", "NOT NULL"));
        addField(new Field("MESSAGE_ID", "INTEGER", "NOT NULL"));
        addField(new Field("USER_ID", "INTEGER", "NOT NULL"));
    }
}
