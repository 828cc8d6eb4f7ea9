/*
 * Lists the message roles with fixed short ids, maps stored ids back to constants, and picks an
 * icon for each role.
 */
package net.norvoto.ws.aichat.structure;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import javax.swing.Icon;

import net.norvoto.ws.aichat.logic.ChatIconUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;

public enum MessageType {

  /**
   * These ids are what valueOf(short) maps back, so a new constant needs a matching case there.
   */
  SYSTEM((short)0),
  TASK((short)1),
  USER((short)2),
  ASSISTANT((short)3);

  public final short id;

  MessageType(short id) {
    this.id = id;
  }

  /**
   * Reverse lookup by stored id; for example 2 gives USER, and any id outside 0 to 3 gives null,
   * which callers must handle.
   */
  public static MessageType valueOf(short id) {
    switch (id) {
      case 0:
        return SYSTEM;
      case 1:
        return TASK;
      case 2:
        return USER;
      case 3:
        return ASSISTANT;
    }
    return null;
  }

  public Icon getIcon(int size) {
    switch (id) {
      case 0:
      // System and task messages share the system emblem.
      case 1:
        return TangoIcon.get("emblems/emblem-system", size);
      case 2:
        // Uses the icon of the user returned by the handler's no-argument getUser, not a lookup by
        // the message's author.
        if (DatabaseConfiguration.isAuthenticationEnabled()) {
          return Database.getInstance().getUserHandler().getUser().getIcon(size);
        } else {
          return OnebitIcon.get("onebit_54", size);
        }
      case 3:
        return ChatIconUtils.getRobotIcon(32);
    }
    return null;
  }
}
