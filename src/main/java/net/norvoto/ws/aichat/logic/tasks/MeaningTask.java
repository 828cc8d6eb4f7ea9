/*
 * Defines the task labelled by the WHAT_DOES_IT_MEAN bundle string: hidden for an empty source,
 * normally processed without a dialog, with the answer replacing the selected text or the whole
 * target text.
 */
package net.norvoto.ws.aichat.logic.tasks;

import net.norvoto.ws.aichat.AiChatBundle;
import net.norvoto.ws.aichat.structure.AssistantTask;
import net.norvoto.ws.aichat.structure.Message;
import net.norvoto.ws.aichat.structure.MessageType;

public class MeaningTask extends AssistantTask {

  public MeaningTask() {
    systemRequest = false;
    initialAnswer = true;
    visibleByEmptySource = false;
    showDialog = false;
    this.replace = true;
    name = AiChatBundle.getString("WHAT_DOES_IT_MEAN");

    message = new Message();
    message.type = MessageType.TASK;
    message.text = AiChatBundle.getString("MEANING_TASK");
  }

}
