/*
 * Declares the two assistant privileges, both in one group and shown with the same system emblem
 * icon, and gathers them in a single set.
 */
package net.norvoto.ws.aichat.structure;

import icon.tango.TangoIcon;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.norvoto.ws.aichat.AiChatBundle;
import net.norvoto.ws.database.authorization.Privilege;

public class AiChatPrivilege {

  /**
   * Resolved from the bundle once, when the class loads, and shared by both privileges as their
   * group.
   */
  public static final String GROUP = AiChatBundle.getString("ASSISTANT");

  public static final Privilege SEE_OTHERS_MESSAGES = new Privilege(
      GROUP,
      "aichat.seeOthers",
      AiChatBundle.getString("SEE_OTHERS"),
      TangoIcon.get("emblems/emblem-system", 32),
      false);

  public static final Privilege DELETE_OTHERS_MESSAGES = new Privilege(
      GROUP,
      "aichat.deleteOthers",
      AiChatBundle.getString("DELETE_OTHERS"),
      TangoIcon.get("emblems/emblem-system", 32),
      false);

  /**
   * Holds every privilege declared here, so a new privilege must also be added to this set.
   */
  public static final Set<Privilege> PRIVILEGES = new HashSet<>(Arrays.asList(
      SEE_OTHERS_MESSAGES,
      DELETE_OTHERS_MESSAGES));

  /**
   * Private so the class only serves as a holder of constants.
   */
  private AiChatPrivilege() {
  }
}
