/*
 * Renders each Message in a JList as a single label showing its text, with a 32 px user or robot
 * icon chosen by the message type.
 */
package net.norvoto.ws.aichat.user;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import net.norvoto.ws.aichat.logic.ChatIconUtils;
import net.norvoto.ws.aichat.structure.Message;

public class MessageCellRenderer extends JLabel implements ListCellRenderer<Message> {

    public MessageCellRenderer() {
        setOpaque(true);
        setHorizontalAlignment(LEFT);
        setVerticalAlignment(CENTER);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Message message, int index, boolean isSelected, boolean cellHasFocus) {
        setText(message.text);

        // Choose icon based on whether message is from user or assistant
        switch (message.type) {
            // Other types keep whatever icon the reused label last had; selection and focus are
            // not shown.
            case USER -> this.setIcon(ChatIconUtils.getUserIcon(32));

            case ASSISTANT -> this.setIcon(ChatIconUtils.getRobotIcon(32));

            default -> {}
        }

        return this;
    }
}
