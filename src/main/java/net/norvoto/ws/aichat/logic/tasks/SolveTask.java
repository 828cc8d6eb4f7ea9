/*
 * Defines the task labelled by the SOLVE bundle string: hidden for an empty source and normally
 * processed without a dialog, with the answer inserted after the selection or appended so the
 * original text stays.
 */
package net.norvoto.ws.aichat.logic.tasks;

import net.norvoto.ws.aichat.AiChatBundle;
import net.norvoto.ws.aichat.structure.AssistantTask;
import net.norvoto.ws.aichat.structure.Message;
import net.norvoto.ws.aichat.structure.MessageType;

public class SolveTask extends AssistantTask {

  public SolveTask() {
    systemRequest = false;
    initialAnswer = true;
    visibleByEmptySource = false;
    showDialog = false;
    this.replace = false;
    name = AiChatBundle.getString("SOLVE");

    message = new Message();
    message.type = MessageType.TASK;
    message.text = AiChatBundle.getString("SOLVE_TASK");
  }

}
