package net.norvoto.ws.aichat.user;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

import icon.tango.TangoIcon;
import net.norvoto.commons.StringUtils;
import net.norvoto.ws.aichat.AiChatBundle;
import net.norvoto.ws.aichat.logic.ChatIconUtils;
import net.norvoto.ws.aichat.logic.MemberLogic;
import net.norvoto.ws.aichat.structure.Member;
import net.norvoto.ws.aichat.structure.Message;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;

/**
 * The assistant in a dialog (help buttons, AI tasks of text editors): a chat of the user and the
 * assistant that is not kept. With an editor set, the selected answers can be put into it.
 */
public class AiChatDialog extends DialogPanel implements Initializer {

    private final AiChatPanel chatPanel = new AiChatPanel();
    private final JButton insert = new JButton(AiChatBundle.getString("INSERT"), TangoIcon.get("actions/edit-paste", 22));
    private JTextComponent editor;

    public AiChatDialog() {
        setLayout(new BorderLayout());
        setPreferredSize(new Dimension(900, 650));

        List<Member> members = new ArrayList<>();
        members.add(MemberLogic.createUserMember());
        members.add(MemberLogic.createAiMember());
        chatPanel.setMembers(members);
        chatPanel.setMemberPanelVisible(false);
        chatPanel.setAutoSelectLast(true);
        add(chatPanel, BorderLayout.CENTER);

        insert.setVisible(false);
        insert.addActionListener(e -> insertSelected());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.setOpaque(false);
        buttons.add(insert);
        add(buttons, BorderLayout.SOUTH);
    }

    /**
     * The editor the selected answers go to.
     */
    public void setEditor(JTextComponent editor) {
        this.editor = editor;
        insert.setVisible(editor != null && editor.isEditable());
    }

    public void addSystemMessage(String text) {
        chatPanel.addSystemMessage(text);
    }

    public void sendQuestion(Message message, boolean requestAnswer) {
        chatPanel.sendQuestion(message, requestAnswer);
    }

    /** Inserts the selected messages after the editor's selection, or appends them. */
    private void insertSelected() {
        String text = chatPanel.getSelectedMessagesString();
        if (editor == null || StringUtils.isNullOrEmpty(text)) {
            return;
        }
        try {
            if (!StringUtils.isNullOrEmpty(editor.getSelectedText())) {
                editor.getDocument().insertString(editor.getSelectionEnd(), "\n" + text + "\n", null);
            } else if (StringUtils.isNullOrEmpty(editor.getText())) {
                editor.setText(text);
            } else {
                editor.setText(editor.getText() + "\n\n" + text);
            }
            dialog.setOkPressed(true);
            dialog.setVisible(false);
        } catch (Exception e) {
            Log.error("Insert assistant answer.", e);
        }
    }

    @Override
    public void initialize() {
        chatPanel.initialize();
    }

    @Override
    public void deinitialize() {
        chatPanel.deinitialize();
    }

    public String getTitle() {
        return AiChatBundle.getString("ASSISTANT");
    }

    public Icon getLogo() {
        return ChatIconUtils.getRobotIcon(32);
    }

    @Override
    public java.awt.Component getFirstFocused() {
        return chatPanel;
    }
}
