/*
 * Records per-member view entries for chat messages and forwards removal and unread lookups to
 * MessageViewEntityHandler. addViews reads the chat's members through MemberLogic, so members must
 * be stored before a message is posted for them to receive entries.
 */
package net.norvoto.ws.aichat.logic;

import java.util.Collection;
import java.util.Objects;
import java.util.Set;

import net.norvoto.ws.aichat.database.MessageViewEntityHandler;
import net.norvoto.ws.aichat.structure.Chat;
import net.norvoto.ws.aichat.structure.Member;
import net.norvoto.ws.aichat.structure.Message;
import net.norvoto.ws.aichat.structure.MessageView;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.user.User;

public class MessageViewLogic {

	/**
	 * The current user's own member row is skipped by comparing user ids, while the AI member with
	 * id 0 still gets an entry. Example: members 0, 5 and 7 with current user 5 give entries for 0
	 * and 7.
	 */
	public static void addViews(Chat chat, Message message) {
		if (chat == null || chat.id == null || message == null || message.id == null) {
			return;
		}
		Collection<Member> members = MemberLogic.loadMembersForChat(chat);
		for (Member member : members) {
			if (Objects.equals(member.userId, Database.getInstance().getUserHandler().getUser().getId())) {
				continue;
			}
			MessageView view = new MessageView();
			view.chatId = chat.id;
			view.messageId = message.id;
			view.userId = member.userId;
			Database.getInstance().getEntityHandler().store(view);
		}
	}

	public static void removeAllViews(Chat chat) {
		MessageViewEntityHandler.removeAllViews(chat);
	}
	
	public static void removeAllViews(Chat chat, Integer userId) {
		MessageViewEntityHandler.removeAllViews(chat, userId);
	}
	
	public static void removeView(Message message, Integer userId) {
		MessageViewEntityHandler.removeView(message, userId);
	}

	public static void removeViews(Message message) {
		MessageViewEntityHandler.removeViews(message);
	}

	public static boolean hasUreadMessages(User user) {
		return MessageViewEntityHandler.hasUreadMessages(user);
	}

	public static Set<Integer> getChatIdsHasUreadMessages(User user) {
		return MessageViewEntityHandler.getChatIdsHasUreadMessages(user);
	}

}
