/*
 * Defines the AI_CHAT table: an identity primary key and a required NAME column of up to
 * NAME_LENGTH characters, labelled with the bundle's CHAT text.
 */
package net.norvoto.ws.aichat.database;

import net.norvoto.ws.aichat.AiChatBundle;
import net.norvoto.ws.database.structure.Field;
import net.norvoto.ws.database.structure.Table;

public class ChatTable extends Table {

    public static final String NAME = "AI_CHAT";
    public static final int NAME_LENGTH = 64;

    /**
     * Lets a caller register these column definitions under another table name and label.
     */
    public ChatTable(String name, String extraFields, String publicName) {
        super(name, extraFields, publicName);
    }

    public ChatTable() {
        super(NAME, null, AiChatBundle.getString("CHAT"));
    }


    @Override
    public void initialize() {
        addField(new Field("AI_CHAT_ID", "INTEGER", "NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY"));
        addField(new Field("NAME", "VARCHAR(" + NAME_LENGTH + ")", "NOT NULL"));
    }
}
