package net.norvoto.ws.aichat.user;

import icon.tango.TangoIcon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import net.norvoto.commons.StringUtils;
import net.norvoto.ws.aichat.AiChatBundle;
import net.norvoto.ws.aichat.structure.Chat;

/**
 * Row of the chat list: the chat's icon and name (bold while it has unread messages) and, on the
 * row under the mouse, the edit and delete buttons in the rightmost 2 x 34 px that
 * AiChatModuleComponent's mouse listener acts on.
 */
public class ChatCellRenderer extends JPanel implements ListCellRenderer<Chat> {

    private final AiChatModuleComponent owner;
    private final JLabel name = new JLabel();
    private final JLabel edit = new JLabel(TangoIcon.get("actions/document-properties", 22), SwingConstants.CENTER);
    private final JLabel delete = new JLabel(TangoIcon.get("actions/edit-delete", 22), SwingConstants.CENTER);
    private final JPanel buttons = new JPanel(new GridLayout(1, 2));

    public ChatCellRenderer(AiChatModuleComponent owner) {
        super(new BorderLayout());
        this.owner = owner;
        setBorder(BorderFactory.createEmptyBorder(0, 6, 0, 0));
        name.setIconTextGap(8);
        edit.setPreferredSize(new Dimension(34, 34));
        delete.setPreferredSize(new Dimension(34, 34));
        edit.setToolTipText(AiChatBundle.getString("CHAT_NAME"));
        delete.setToolTipText(AiChatBundle.getString("DELETE_CHAT"));
        buttons.setOpaque(false);
        buttons.add(edit);
        buttons.add(delete);
        add(name, BorderLayout.CENTER);
        add(buttons, BorderLayout.EAST);
    }

    @Override
    public Component getListCellRendererComponent(JList<? extends Chat> list, Chat chat, int index, boolean isSelected, boolean cellHasFocus) {
        name.setIcon(chat.getObjectIcon(32));
        name.setText(StringUtils.isNullOrEmpty(chat.name) ? AiChatBundle.getString("NEW_CHAT") : chat.name);
        boolean unread = owner.hasUnreadMessages(chat);
        name.setFont(list.getFont().deriveFont(unread ? Font.BOLD : Font.PLAIN));

        setOpaque(true);
        setBackground(isSelected ? UIManager.getColor("List.selectionBackground") : list.getBackground());
        name.setForeground(isSelected ? UIManager.getColor("List.selectionForeground") : (unread ? new Color(0, 90, 200) : list.getForeground()));
        buttons.setVisible(index == owner.getOverChatIndex());
        return this;
    }
}
