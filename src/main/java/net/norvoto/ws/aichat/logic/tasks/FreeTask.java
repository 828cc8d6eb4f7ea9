/*
 * Defines an assistant task that stays listed even when the source is empty, always opens the chat
 * dialog, and never replaces existing text with its answer.
 */
package net.norvoto.ws.aichat.logic.tasks;

import net.norvoto.ws.aichat.AiChatBundle;
import net.norvoto.ws.aichat.structure.AssistantTask;
import net.norvoto.ws.aichat.structure.Message;
import net.norvoto.ws.aichat.structure.MessageType;

public class FreeTask extends AssistantTask {

  public FreeTask() {
    systemRequest = false;
    initialAnswer = false;
    visibleByEmptySource = true;
    showDialog = true;
    replace = false;
    name = AiChatBundle.getString("FREE_QUESTION");

    // The prompt comes from the FREE_QUESTION_TASK bundle string.
    message = new Message();
    message.type = MessageType.TASK;
    message.text = AiChatBundle.getString("FREE_QUESTION_TASK");
  }

}
