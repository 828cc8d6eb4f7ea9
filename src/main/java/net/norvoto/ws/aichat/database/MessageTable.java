/*
 * Defines the AI_MESSAGE table: an identity key, a type, a finished flag, optional chat and user
 * ids, and text of up to TEXT_LENGTH characters.
 */
package net.norvoto.ws.aichat.database;

import net.norvoto.ws.aichat.AiChatBundle;
import net.norvoto.ws.database.structure.Field;
import net.norvoto.ws.database.structure.Table;

public class MessageTable extends Table {

    public static final String NAME = "AI_MESSAGE";

    public static final int TEXT_LENGTH = 10000;

    public MessageTable(String name, String extraFields, String publicName) {
        super(name, extraFields, publicName);
    }

    public MessageTable() {
        super(NAME, null, AiChatBundle.getString("MESSAGE"));
    }

    @Override
    public void initialize() {
        addField(new Field("AI_MESSAGE_ID","INTEGER", "NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY"));
        // CHAT_ID and USER_ID have no NOT NULL constraint, which is why the handler reads them as
        // nullable Integers.
        addField(new Field("CHAT_ID","INTEGER"));
        addField(new Field("TYPE","SMALLINT",  "NOT NULL"));
        // FINISHED is a SMALLINT flag that defaults to 1; the handler writes 0 or 1.
        addField(new Field("FINISHED","SMALLINT", "NOT NULL DEFAULT 1"));
        addField(new Field("USER_ID","INTEGER"));
        addField(new Field("TEXT","VARCHAR(" + TEXT_LENGTH + ")", "NOT NULL"));
    }

}
