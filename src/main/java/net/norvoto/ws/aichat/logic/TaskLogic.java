/*
 * Turns an assistant task plus user text into a finished message, typed as a system message when
 * the task is a system request and as a user message otherwise.
 */
package net.norvoto.ws.aichat.logic;

import net.norvoto.ws.aichat.structure.AssistantTask;
import net.norvoto.ws.aichat.structure.Message;
import net.norvoto.ws.aichat.structure.MessageType;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;

public class TaskLogic {

	private TaskLogic() { }

	public static Message createMessage(AssistantTask task, String text) {
		Message message = new Message();
		message.type = task.systemRequest ? MessageType.SYSTEM : MessageType.USER;
		// Example: task text Translate with text hello gives Translate: "hello"; quotes inside the
		// text are left as they are.
		message.text = task.message.text + ": \"" + text + "\"";
		message.finished = true;
		if (DatabaseConfiguration.isAuthenticationEnabled()) {
			message.userId = Database.getInstance().getUserHandler().getUser().getId();
		}
		return message;
	}
	
}
