/*
 * Defines the CHAT_MEMBER table, which links chats and users by id, labelled with the bundle's
 * MEMBER text.
 */
package net.norvoto.ws.aichat.database;

import net.norvoto.ws.aichat.AiChatBundle;
import net.norvoto.ws.database.structure.Field;
import net.norvoto.ws.database.structure.Table;

public class MemberTable extends Table {

    public static final String NAME = "CHAT_MEMBER";

    public MemberTable(String name, String extraFields, String publicName) {
        super(name, extraFields, publicName);
    }

    public MemberTable() {
        super(NAME, null, AiChatBundle.getString("MEMBER"));
    }

    @Override
    public void initialize() {
        addField(new Field("CHAT_MEMBER_ID", "INTEGER", "NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY"));
        addField(new Field("CHAT_ID","INTEGER", "NOT NULL"));
        addField(new Field("USER_ID","INTEGER", "NOT NULL"));
        // The default of 0 lets inserts that omit READ_POSITION, such as the version backfill,
        // still succeed; getReadPositions skips rows that are still at 0.
        addField(new Field("READ_POSITION","INTEGER", "NOT NULL DEFAULT 0"));
    }
}
