/*
 * Records that a user has seen a message in a chat, stored in table MESSAGE_VIEW.
 */
package net.norvoto.ws.aichat.structure;

import javax.swing.Icon;

import net.norvoto.ws.aichat.database.MessageViewEntityHandler;
import net.norvoto.ws.database.entity.Entity;
import net.norvoto.ws.database.object.AbstractDatabaseObject;

@Entity(tableName = "MESSAGE_VIEW",
    handler = MessageViewEntityHandler.class)
public class MessageView extends AbstractDatabaseObject<MessageView> {

  /**
   * The ids are primitive ints, so unset ones read as 0.
   */
  public int chatId;
  public int messageId;
  public int userId;

  public MessageView() {
    super("MESSAGE_VIEW");
  }

  /**
   * A view has no display name or icon of its own.
   */
  public String getObjectName() {
    return "";
  }

  public Icon getObjectIcon(int size) {
    return null;
  }

}
