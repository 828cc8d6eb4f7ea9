package net.norvoto.ws.aichat.logic;

import java.util.List;

import net.norvoto.ws.aichat.database.ChatEntityHandler;
import net.norvoto.ws.aichat.structure.Chat;
import net.norvoto.ws.aichat.structure.Member;
import net.norvoto.ws.aichat.user.ChatParticipantsDialog;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.dialog.SuperDialog;

/**
 * Chats logic handling
 * 
 * Purpose of this class is to have a central place for chats logic handling
 * 
 */
public class ChatLogic {

	private ChatLogic() { }

	/**
	 * Creates a new chat with participants selected by the user
	 * 
	 * @return the created chat
	 */
	public static Chat createChat() {
		// With setAddActual(true) the dialog offers the current user among the selectable
		// participants.
		ChatParticipantsDialog dialog = new ChatParticipantsDialog();
		dialog.setAddActual(true);
		dialog.initialize();
		SuperDialog superDialog = new SuperDialog(dialog);
		if (superDialog.showDialog()) {
			List<Member> selectedMembers = dialog.getSelectedMembers();
			// A confirmed dialog that returns no selection creates no chat at all.
			if (selectedMembers == null) {
				return null;
			}
			Chat chat = new Chat();
			chat.name = "";
			// Members need the generated chat id, so the chat must be stored first; a failed store
			// yields null and no members are written.
			chat = Database.getInstance().getEntityHandler().store(chat) ? chat : null;
			if (chat != null) {
				MemberLogic.storeMembersForChat(chat, selectedMembers);
				return chat;
			}
		}
		return null;
	}

	/**
	 * Creates a new AI chat with participants as the current user and AI member
	 * 
	 * @return the created AI chat
	 */
	public static Chat createAiChat() {
		// The AI member is stored before the user member, so insertion order puts the AI first.
		Chat chat = new Chat();
		chat.name = "";
		chat = Database.getInstance().getEntityHandler().store(chat) ? chat : null;
		if (chat != null) {
			Member ai = MemberLogic.createAiMember();
			MemberLogic.storeMemberForChat(chat, ai);
			Member userMember = MemberLogic.createUserMember();
			MemberLogic.storeMemberForChat(chat, userMember);
			return chat;
		}
		return null;
	}
	
	/**
	 * Creates a new chat with the current user as member
	 * 
	 * @return the created chat
	 */
	public static Chat createNotes() {
		Chat chat = new Chat();
		chat.name = "";
		chat = Database.getInstance().getEntityHandler().store(chat) ? chat : null;
		if (chat != null) {
			Member userMember = MemberLogic.createUserMember();
			MemberLogic.storeMemberForChat(chat, userMember);
			return chat;
		}
		// This is reached only when the store failed, so chat is null here like in the other
		// factory methods.
		return chat;
	}
	
	/**
	 * Deletes the given chat along with all associated data
	 * 
	 * @param chat the chat to delete
	 */
	public static void delete(Chat chat) {
		// Views and messages are removed before the chat row so that no rows are left pointing at
		// a deleted chat.
		MessageViewLogic.removeAllViews(chat);
		MessageLogic.deleteAll(chat);
		Database.getInstance().getEntityHandler().delete(chat);
	}

	/**
	 * Updates the given chat data
	 * 
	 * @param chat the chat to update
	 */
	public static void update(Chat chat) {
		Database.getInstance().getEntityHandler().store(chat);
	}
	
	/**
	 * Loads all chats from the database, for the current user if authentication is enabled
	 * 
	 * @param reversed whether the chats are loaded in reversed order
	 * @param unreadFirst whether chats with unread messages come first
	 * @return a list of the loaded chats
	 */
	public static List<Chat> loadAllChats(boolean reversed, boolean unreadFirst) {
		// Without authentication no user filter is applied and every chat is loaded.
		if (DatabaseConfiguration.isAuthenticationEnabled()) {
			return ChatEntityHandler.loadAll(reversed, Database.getInstance().getUserHandler().getUser(), unreadFirst);
		}
		return ChatEntityHandler.loadAll(reversed, null, unreadFirst);
	}
	
}
