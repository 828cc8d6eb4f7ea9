/*
 * Defines an assistant task that is hidden when the source text is empty, normally runs without a
 * dialog, and replaces the selected or whole target text with its answer.
 */
package net.norvoto.ws.aichat.logic.tasks;

import net.norvoto.ws.aichat.AiChatBundle;
import net.norvoto.ws.aichat.structure.AssistantTask;
import net.norvoto.ws.aichat.structure.Message;
import net.norvoto.ws.aichat.structure.MessageType;

public class ExplainTask extends AssistantTask {

  public ExplainTask() {
    systemRequest = false;
    initialAnswer = true;
    visibleByEmptySource = false;
    showDialog = false;
    this.replace = true;
    name = AiChatBundle.getString("EXPLAIN");

    // The prompt comes from the EXPLAIN_TASK bundle string, typed as TASK.
    message = new Message();
    message.type = MessageType.TASK;
    message.text = AiChatBundle.getString("EXPLAIN_TASK");
  }

}
