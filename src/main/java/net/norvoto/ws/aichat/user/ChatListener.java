package net.norvoto.ws.aichat.user;

/**
 * Observer of a chat panel, given with AiChatPanel.setChatListener.
 */
public interface ChatListener {
}
