/*
 * Builds the HTML message for a one-time code and passes the subject, body and address to the
 * abstract sendMessage, which a subclass implements to deliver it. Localized labels come from
 * DatabaseBundle, and the application name, version and home page come from Info.
 */
package net.norvoto.ws.database;

import net.norvoto.ws.system.Info;

/**
 * Operation to send an OPT code message.
 *
 */
public abstract class AbstractOptSendingOperation {

	void sendOpt(String address, String code) {
		String subject = DatabaseBundle.getString("OPT_CODE") + " (" + Info.getInstance().getName() + " " + Info.getInstance().getPublicVersion() + ")";
		StringBuilder sb = new StringBuilder();
		sb.append("<html>");
		sb.append("<h2>");
		sb.append(DatabaseBundle.getString("OPT_CODE"));
		sb.append("</h2>");
		sb.append(DatabaseBundle.getString("OPT_CODE_LONG")).append(":&nbsp;<b>").append(code).append("</b><br><br>");
		sb.append("<br>");
		sb.append(DatabaseBundle.getString("OPT_CODE_NOTES"));
		sb.append("<br>");
		sb.append("<br>");
		sb.append(Info.getInstance().getHomePage());
		sb.append("<br>");
		sb.append("</html>");
		this.sendMessage(subject, sb.toString(), address);

	}

	/**
	 * Receives the finished subject and HTML body; how the message is delivered is left to the
	 * subclass.
	 */
	public abstract void sendMessage(String subject, String content, String recipient);
}
