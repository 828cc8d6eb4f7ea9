/*
 * Builds chat member records and persists, deletes or loads them per chat, passing bulk queries to
 * MemberEntityHandler and single stores to the database entity handler. The AI participant is
 * marked by user id 0, which both isAiMember and hasAiMember test for, while a human member takes
 * the logged-in user's id only when authentication is enabled. The store methods stamp each member
 * with the chat id, so the chat must already be stored and hold an id before members are added.
 */
package net.norvoto.ws.aichat.logic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.norvoto.ws.aichat.database.MemberEntityHandler;
import net.norvoto.ws.aichat.structure.Chat;
import net.norvoto.ws.aichat.structure.Member;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.user.User;

public class MemberLogic {
	
	/**
	 * With authentication disabled the member gets no user id, so it is never taken for the AI
	 * member.
	 */
	public static final Member createUserMember() {
		if (DatabaseConfiguration.isAuthenticationEnabled()) {
			return createUserMember(Database.getInstance().getUserHandler().getUser());
		} else {
			return createUserMember(null);
		}
	}
	
	public static final Member createUserMember(User user) {
		Member member = new Member();
		if (user != null) {
			member.userId = user.getId();
		}
		return member;
	}
	
	public static final Member createAiMember() {
		Member member = new Member();
		// the AI member is identified by user id 0
		member.userId = 0;
		return member;
	}
	
	public static final void updateMembersForChat(Chat chat, Collection<Member> members) {
		if (chat == null || chat.id == null) {
			return;
		}
		MemberEntityHandler.update(chat, members);
	}
	
	public static final void deleteMembersForChat(Chat chat) {
		if (chat == null || chat.id == null) {
			return;
		}
		MemberEntityHandler.deleteAll(chat);
	}

	public static final Collection<Member> loadMembersForChat(Chat chat) {
		if (chat == null || chat.id == null) {
			return new ArrayList<Member>();
		}
		return MemberEntityHandler.loadAll(chat);
	}
	
	/**
	 * Each member object is changed in place to carry the chat id before it is stored; a null or
	 * empty collection stores nothing.
	 */
	public static final void storeMembersForChat(Chat chat, Collection<Member> members) {
		if (chat == null || chat.id == null || members == null || members.isEmpty()) {
			return;
		}
		for (Member member : members) {
			member.chatId = chat.id;
			Database.getInstance().getEntityHandler().store(member);
		}
	}

	public static final void storeMemberForChat(Chat chat, Member member) {
		if (chat == null || chat.id == null || member == null) {
			return;
		}
		member.chatId = chat.id;
		Database.getInstance().getEntityHandler().store(member);
	}
	
	public static boolean isAiMember(Member member) {
		// A member created without authentication has no user id and is not the AI member.
		return member.userId != null && member.userId.intValue() == 0;
	}

	/**
	 * Uses the same id-zero test as isAiMember; a member with a null user id is passed over rather
	 * than failing.
	 */
	public static boolean hasAiMember(List<Member> members) {
		for (Member member : members) {
			if (member.userId != null && member.userId.intValue() == 0) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Does nothing for a chat without an id; the user and message ids go to the handler unchecked.
	 */
	public static void setReadPosition(Chat chat, int userId, int messageId) {
		if (chat == null || chat.id == null) {
			return;
		}
		MemberEntityHandler.setReadPosition(chat.id, userId, messageId);
	}

	public static Map<Integer, Integer> getReadPositions(Chat chat) {
		return MemberEntityHandler.getReadPositions(chat);
	}
	
}
