package net.norvoto.ws.aichat.user;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import net.norvoto.ws.aichat.AiChatBundle;
import net.norvoto.ws.aichat.logic.ChatIconUtils;
import net.norvoto.ws.aichat.logic.MemberLogic;
import net.norvoto.ws.aichat.structure.Member;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Io;

/**
 * Chooses the participants of a chat: a click on a candidate (the users and the assistant) adds
 * it, a click on the "×" of a participant removes it.
 */
public class ChatParticipantsDialog extends DialogPanel {

    private final DefaultListModel<Member> candidates = new DefaultListModel<>();
    private final DefaultListModel<Member> selected = new DefaultListModel<>();
    private final JList<Member> candidateList = new JList<>(candidates);
    private final JList<Member> selectedList = new JList<>(selected);
    private boolean addActual = false;
    private List<Member> initialMembers = new ArrayList<>();

    public ChatParticipantsDialog() {
        setLayout(new GridLayout(1, 2, 10, 0));
        setPreferredSize(new Dimension(640, 400));

        candidateList.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, null, index, isSelected, cellHasFocus);
                Member m = (Member) value;
                setText(m.getObjectName());
                setIcon(m.getObjectIcon(22));
                setBorder(BorderFactory.createEmptyBorder(6, 8, 6, 8));
                return this;
            }
        });
        candidateList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        candidateList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int i = candidateList.locationToIndex(e.getPoint());
                if (i >= 0 && candidateList.getCellBounds(i, i).contains(e.getPoint())) {
                    selected.addElement(candidates.remove(i));
                }
            }
        });

        selectedList.setCellRenderer(new MemberListCellRendererWithRemove());
        selectedList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        selectedList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int i = selectedList.locationToIndex(e.getPoint());
                if (i >= 0 && selectedList.getCellBounds(i, i).contains(e.getPoint())
                        && MemberListCellRendererWithRemove.isPointInRemoveZone(e.getX(), selectedList.getWidth(), selectedList.getInsets())) {
                    candidates.addElement(selected.remove(i));
                }
            }
        });

        add(titled(AiChatBundle.getString("CANDIDATES"), candidateList));
        add(titled(AiChatBundle.getString("MEMBERS"), selectedList));
    }

    private static JPanel titled(String title, JList<Member> list) {
        JPanel p = new JPanel(new BorderLayout(0, 5));
        JLabel label = new JLabel(title);
        label.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        p.add(label, BorderLayout.NORTH);
        p.add(new JScrollPane(list), BorderLayout.CENTER);
        return p;
    }

    /**
     * Whether the current user starts among the participants.
     */
    public void setAddActual(boolean addActual) {
        this.addActual = addActual;
    }

    /**
     * The participants the dialog starts with.
     */
    public void setInitialMembers(Collection<Member> members) {
        initialMembers = members == null ? new ArrayList<>() : new ArrayList<>(members);
    }

    /**
     * Fills the two lists: the initial members (and the current user if asked) are participants,
     * every other user and the assistant are candidates.
     */
    public void initialize() {
        candidates.clear();
        selected.clear();
        List<Integer> chosen = new ArrayList<>();
        for (Member m : initialMembers) {
            if (!chosen.contains(m.userId)) {
                chosen.add(m.userId);
                selected.addElement(copy(m.userId));
            }
        }
        User actual = Database.getInstance().getUserHandler().getUser();
        if (addActual && actual != null && !chosen.contains(actual.getId())) {
            chosen.add(actual.getId());
            selected.addElement(MemberLogic.createUserMember(actual));
        }
        if (!chosen.contains(0)) {
            candidates.addElement(MemberLogic.createAiMember());
        }
        for (User u : Database.getInstance().getUserHandler().getUsers()) {
            if (u.getId() != null && !chosen.contains(u.getId())) {
                candidates.addElement(MemberLogic.createUserMember(u));
            }
        }
    }

    private static Member copy(Integer userId) {
        Member m = new Member();
        m.userId = userId;
        return m;
    }

    /**
     * @return new (unstored) members of the chosen participants
     */
    public List<Member> getSelectedMembers() {
        List<Member> result = new ArrayList<>();
        for (int i = 0; i < selected.size(); i++) {
            result.add(copy(selected.get(i).userId));
        }
        return result;
    }

    @Override
    public boolean action(boolean okPressed) {
        if (okPressed && selected.isEmpty()) {
            Io.showInfoMessage(AiChatBundle.getString("MEMBERS"), AiChatBundle.getString("NO_MEMBERS"));
            return false;
        }
        return true;
    }

    public String getTitle() {
        return AiChatBundle.getString("PARTICIPANTS");
    }

    public Icon getLogo() {
        return ChatIconUtils.getChatIcon(32);
    }
}
