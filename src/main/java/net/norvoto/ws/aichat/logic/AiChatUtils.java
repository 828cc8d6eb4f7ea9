package net.norvoto.ws.aichat.logic;

import net.norvoto.ws.aichat.structure.Chat;
import net.norvoto.ws.aichat.structure.Message;
import net.norvoto.ws.aichat.structure.MessageType;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;

/**
 * Builds the messages of a chat: the user's questions and the assistant's answers.
 */
public class AiChatUtils {

    private AiChatUtils() { }

    /**
     * A finished user message of the current user (no user without authentication).
     */
    public static Message createRequestMessage(Chat chat, String question) {
        Message message = new Message();
        message.chatId = chat == null ? null : chat.id;
        message.type = MessageType.USER;
        message.text = question;
        message.finished = true;
        if (DatabaseConfiguration.isAuthenticationEnabled()) {
            message.userId = Database.getInstance().getUserHandler().getUser().getId();
        }
        return message;
    }

    /**
     * An unfinished, empty assistant message, filled when the answer arrives.
     */
    public static Message createAiMessage(Chat chat) {
        Message message = createAiMessage(chat, "");
        message.finished = false;
        return message;
    }

    /**
     * A finished assistant message with the given answer; the assistant is user id 0, as its
     * member.
     */
    public static Message createAiMessage(Chat chat, String answer) {
        Message message = new Message();
        message.chatId = chat == null ? null : chat.id;
        message.type = MessageType.ASSISTANT;
        message.userId = 0;
        message.text = answer;
        message.finished = true;
        return message;
    }
}
