/*
 * Maps a row of table AI_CHAT to an object that carries only a name besides the inherited id, with
 * persistence handled by ChatEntityHandler as the entity annotation declares.
 */
package net.norvoto.ws.aichat.structure;

import javax.swing.Icon;

import net.norvoto.ws.aichat.AiChatBundle;
import net.norvoto.ws.aichat.database.ChatEntityHandler;
import net.norvoto.ws.aichat.logic.ChatIconUtils;
import net.norvoto.ws.database.entity.Entity;
import net.norvoto.ws.database.object.AbstractDatabaseObject;

@Entity(tableName = "AI_CHAT",
    handler = ChatEntityHandler.class)
public class Chat extends AbstractDatabaseObject<Chat> {

  public String name;

  public Chat() {
    super("AI_CHAT");
  }

  /**
   * Lets subclasses bind the same fields to a different table.
   */
  protected Chat(String tableName) {
    super(tableName);
  }

  public String getObjectName() {
    return AiChatBundle.getString("CHAT");
  }

  public Icon getObjectIcon(int size) {
    return ChatIconUtils.getChatIcon(size);
  }

  @Override
  public void clear() {
    // Own fields are reset before the superclass clears its state.
    id = null;
    name = null;
    super.clear();
  }

  @Override
  public String toString() {
    // Returns the raw name, which is null until one is set.
    return name;
  }
}
