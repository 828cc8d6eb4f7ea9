package net.norvoto.ws.aichat.logic;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import javax.swing.ImageIcon;

/**
 * Chats associated icon handling
 * 
 * Purpose of this class is to have a central place for chat icon image handling
 * 
 */
public class ChatIconUtils {

	private ChatIconUtils() { }
		
	/**
	 * Message and notes icons use the same image, so the two kinds of chat cannot be told apart by
	 * icon.
	 */
	public static ImageIcon getMessageIcon(int size) {
		return TangoIcon.get("actions/format-justify-fill", size);
	}
		
	public static ImageIcon getChatIcon(int size) {
		return TangoIcon.get("apps/internet-group-chat", size);
	}

	public static ImageIcon getRobotIcon(int size) {
		return TangoIcon.get("apps/robot", size);
	}
		
	public static ImageIcon getNotesIcon(int size) {
		return TangoIcon.get("actions/format-justify-fill", size);
	}
	
	/**
	 * Unlike the other icons, the user icon comes from the Onebit set.
	 */
	public static ImageIcon getUserIcon(int size) {
		return OnebitIcon.get("onebit_18", size);
	}

}
