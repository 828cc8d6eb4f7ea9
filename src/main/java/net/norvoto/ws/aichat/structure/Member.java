/*
 * Links a user to a chat, keeps a read position, and resolves a display name and icon for that
 * user. User id 0 stands for the assistant and is handled before anything else. Other ids are
 * looked up through the user handler only when authentication is enabled; otherwise there is no
 * name and a generic icon.
 */
package net.norvoto.ws.aichat.structure;

import icon.onebit.OnebitIcon;

import javax.swing.Icon;

import net.norvoto.ws.aichat.AiChatBundle;
import net.norvoto.ws.aichat.database.MemberEntityHandler;
import net.norvoto.ws.aichat.logic.ChatIconUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.entity.Entity;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.database.user.User;

@Entity(tableName = "CHAT_MEMBER",
    handler = MemberEntityHandler.class)
public class Member extends AbstractDatabaseObject<Member> {

  public Integer userId;
  public Integer chatId;
  /**
   * A primitive, so a new member starts at 0.
   */
  public int readPosition;

  public Member() {
    super("CHAT_MEMBER");
  }

  public String getObjectName() {
    // Without a user id there is nothing to name.
    if (userId == null) {
      return null;
    }
    // Id 0 is the assistant and is checked before the authentication setting, so it works in both
    // modes.
    if (userId.equals(0)) {
      return AiChatBundle.getString("ASSISTANT");
    }
    // Without authentication no user records are read, so members other than the assistant have no
    // name.
    if (!DatabaseConfiguration.isAuthenticationEnabled()) {
      return null;
    }
    User user = Database.getInstance().getUserHandler().getUser(userId);
    // An id with no matching user gives null instead of failing.
    if (user != null) {
      return user.getPublicName();
    }
    return null;
  }

  public Icon getObjectIcon(int size) {
    if (userId == null) {
      return null;
    }
    if (userId.equals(0)) {
      return ChatIconUtils.getRobotIcon(size);
    }
    // Without authentication every member other than the assistant shares the same icon.
    if (!DatabaseConfiguration.isAuthenticationEnabled()) {
      return OnebitIcon.get("onebit_18", size);
    }
    User user = Database.getInstance().getUserHandler().getUser(userId);
    if (user != null) {
      return user.getIcon(size);
    }
    return null;
  }

  @Override
  public String toString() {
    return "Member{}";
  }

}
