/*
 * Maps one chat message in table AI_MESSAGE: the chat and user it belongs to, its role type, a
 * finished flag and its text. Tasks also build unsaved instances of it to carry their prompt text.
 */
package net.norvoto.ws.aichat.structure;

import javax.swing.Icon;

import net.norvoto.ws.aichat.AiChatBundle;
import net.norvoto.ws.aichat.database.MessageEntityHandler;
import net.norvoto.ws.aichat.logic.ChatIconUtils;
import net.norvoto.ws.database.entity.Entity;
import net.norvoto.ws.database.object.AbstractDatabaseObject;

@Entity(tableName = "AI_MESSAGE",
    handler = MessageEntityHandler.class)
public class Message extends AbstractDatabaseObject<Message> {

  public Integer chatId;
  public Integer userId;
  public MessageType type;
  /**
   * A Boolean wrapper, so it is null until set.
   */
  public Boolean finished;
  public String text;

  public Message() {
    super("AI_MESSAGE");
  }

  /**
   * Lets subclasses bind the same fields to a different table.
   */
  protected Message(String tableName) {
    super(tableName);
  }

  public String getObjectName() {
    return AiChatBundle.getString("MESSAGE");
  }

  public Icon getObjectIcon(int size) {
    return ChatIconUtils.getMessageIcon(size);
  }

}
