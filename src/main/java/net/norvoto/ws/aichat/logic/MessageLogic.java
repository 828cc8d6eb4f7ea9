/*
 * Thin wrapper over the entity handlers for storing, deleting and loading chat messages. Each
 * chat-based call first checks that the chat has a database id: loads then return a new empty list
 * and deletes do nothing, so unsaved chats never reach a query.
 */
package net.norvoto.ws.aichat.logic;

import java.util.ArrayList;
import java.util.List;

import net.norvoto.ws.aichat.database.MessageEntityHandler;
import net.norvoto.ws.aichat.structure.Chat;
import net.norvoto.ws.aichat.structure.Message;
import net.norvoto.ws.database.Database;

public class MessageLogic {

	private MessageLogic() { }

	/**
	 * Unlike delete, no id check is made here, so any message goes straight to the handler.
	 */
	public static void store(Message message) {
		Database.getInstance().getEntityHandler().store(message);
	}

	public static void delete(Message message) {
		if (message == null || message.id == null) {
			return;
		}
		Database.getInstance().getEntityHandler().delete(message);
	}

	public static List<Message> loadAll(Chat chat) {
		if (chat == null || chat.id == null) {
			return new ArrayList<Message>();
		}
		return MessageEntityHandler.loadAllForChatId(chat.id);
	}

	public static List<Message> loadNews(Chat chat, Message message) {
		if (chat == null || chat.id == null) {
			return new ArrayList<Message>();
		}
		return MessageEntityHandler.loadAllNewsForChatId(chat.id, message);
	}

	public static void deleteAll(Chat chat) {
		if (chat == null || chat.id == null) {
			return;
		}
		MessageEntityHandler.deleteAllForChatId(chat.id);
	}
	
}
