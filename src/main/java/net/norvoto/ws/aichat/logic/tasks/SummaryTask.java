/*
 * Defines the task labelled by the SUM_UP bundle string: hidden when the source is empty and
 * normally run without a dialog, with its answer replacing the selected text or, with no
 * selection, the whole target.
 */
package net.norvoto.ws.aichat.logic.tasks;

import net.norvoto.ws.aichat.AiChatBundle;
import net.norvoto.ws.aichat.structure.AssistantTask;
import net.norvoto.ws.aichat.structure.Message;
import net.norvoto.ws.aichat.structure.MessageType;

public class SummaryTask extends AssistantTask {

  public SummaryTask() {
    systemRequest = false;
    initialAnswer = true;
    visibleByEmptySource = false;
    showDialog = false;
    this.replace = true;
    this.replace = true;
    name = AiChatBundle.getString("SUM_UP");

    message = new Message();
    message.type = MessageType.TASK;
    message.text = AiChatBundle.getString("SUM_UP_TASK");
  }

}
