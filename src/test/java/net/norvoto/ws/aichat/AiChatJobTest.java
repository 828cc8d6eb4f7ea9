package net.norvoto.ws.aichat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.norvoto.stubs.aiservice.AiServiceServer;
import net.norvoto.ws.aichat.database.AiChatDataStructure;
import net.norvoto.ws.aichat.database.ChatEntityHandler;
import net.norvoto.ws.aichat.logic.AssistantGPTLogic;
import net.norvoto.ws.aichat.logic.ChatLogic;
import net.norvoto.ws.aichat.logic.GPTLogic;
import net.norvoto.ws.aichat.logic.TaskLogic;
import net.norvoto.ws.aichat.logic.tasks.SolveTask;
import net.norvoto.ws.aichat.logic.tasks.SummaryTask;
import net.norvoto.ws.aichat.logic.MemberLogic;
import net.norvoto.ws.aichat.logic.MessageLogic;
import net.norvoto.ws.aichat.logic.MessageViewLogic;
import net.norvoto.ws.aichat.structure.Chat;
import net.norvoto.ws.aichat.structure.Member;
import net.norvoto.ws.aichat.structure.Message;
import net.norvoto.ws.aichat.structure.MessageType;
import net.norvoto.ws.aichat.user.AiChatPanel;
import net.norvoto.ws.aichat.user.ChatParticipantsDialog;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseManager;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.statistics.StatisticsTestDatabase;

/**
 * An assistant chat is started and a question goes to the assistant service stand-in; question
 * and answer are kept and shown again when the chat is reopened; a colleague is added to the
 * participants and sees the chat as unread; an empty message is refused.
 */
class AiChatJobTest {

    @TempDir
    static Path dir;

    static DatabaseManager dbm;
    static AiServiceServer service;

    @BeforeAll
    static void setUp() throws Exception {
        service = new AiServiceServer(0);
        service.start();
        System.setProperty(AssistantGPTLogic.URL_KEY, service.getUrl());
        dbm = StatisticsTestDatabase.start(dir.toString(), AiChatDataStructure.class);
        dbm.getMultiEngine().createUser(new User("Kati", "Kovács Kati", "kati-pw".getBytes()), dbm.getMultiEngine().getUser());
        answerDialogs();
    }

    @AfterAll
    static void tearDown() {
        dbm.stop();
        service.stop();
        System.clearProperty(AssistantGPTLogic.URL_KEY);
    }

    static List<Message> waitForAnswer(Chat chat, int count) throws Exception {
        for (int i = 0; i < 100; i++) {
            List<Message> messages = MessageLogic.loadAll(chat);
            if (messages.size() == count && messages.get(count - 1).finished) {
                return messages;
            }
            Thread.sleep(100);
        }
        return MessageLogic.loadAll(chat);
    }

    @Test
    void questionIsAnsweredKeptReopenedSharedAndEmptyRefused() throws Exception {
        Chat chat = ChatLogic.createAiChat();
        assertNotNull(chat.id);
        AiChatPanel[] panel = new AiChatPanel[1];
        SwingUtilities.invokeAndWait(() -> {
            panel[0] = new AiChatPanel();
            panel[0].setPersistent(true);
            panel[0].setActiveChat(chat);
            panel[0].sendQuestion("Mennyi 12 + 30?", true);
        });

        List<Message> messages = waitForAnswer(chat, 2);
        assertEquals(2, messages.size());
        assertEquals(MessageType.USER, messages.get(0).type);
        assertEquals("Mennyi 12 + 30?", messages.get(0).text);
        assertEquals(MessageType.ASSISTANT, messages.get(1).type);
        assertEquals("Az eredmény: 12 + 30 = 42", messages.get(1).text);
        // The service got the system message about the software before the question.
        Object first = ((org.json.simple.JSONObject) service.getRequests().get(0).get(0)).get("role");
        assertEquals("system", first);

        // Reopened in a new panel, the chat shows both messages again.
        SwingUtilities.invokeAndWait(() -> {
            panel[0] = new AiChatPanel();
            panel[0].setPersistent(true);
            panel[0].setActiveChat(chat);
        });
        assertEquals("Az eredmény: 12 + 30 = 42", panel[0].getLastMessage().text);
        assertEquals(1, panel[0].getMessageList(20).size());

        // Kati is added to the participants; she finds the chat and its new message unread.
        User kati = null;
        for (User u : Database.getInstance().getUserHandler().getUsers()) {
            if ("Kati".equals(u.getName())) {
                kati = u;
            }
        }
        ChatParticipantsDialog d = new ChatParticipantsDialog();
        d.setInitialMembers(MemberLogic.loadMembersForChat(chat));
        d.initialize();
        List<Member> members = new ArrayList<>(d.getSelectedMembers());
        assertEquals(2, members.size());
        members.add(MemberLogic.createUserMember(kati));
        MemberLogic.updateMembersForChat(chat, members);
        assertEquals(3, MemberLogic.loadMembersForChat(chat).size());
        assertTrue(ChatEntityHandler.loadAll(false, kati, false).stream().anyMatch(c -> c.id.equals(chat.id)));

        SwingUtilities.invokeAndWait(() -> {
            panel[0].setActiveChat(chat);
            panel[0].sendQuestion("Kati, holnap jössz?", true);
        });
        assertEquals(3, MessageLogic.loadAll(chat).size());
        assertTrue(MessageViewLogic.getChatIdsHasUreadMessages(kati).contains(chat.id));

        // An empty message is refused with a notice and nothing is stored.
        SwingUtilities.invokeAndWait(() -> panel[0].sendQuestion("", true));
        Thread.sleep(500);
        assertEquals(3, MessageLogic.loadAll(chat).size());
    }

    @Test
    void assistantAnswersWhenAddressedInGroupChat() throws Exception {
        Chat chat = ChatLogic.createAiChat();
        List<Member> members = new ArrayList<>(MemberLogic.loadMembersForChat(chat));
        for (User u : Database.getInstance().getUserHandler().getUsers()) {
            if ("Kati".equals(u.getName())) {
                members.add(MemberLogic.createUserMember(u));
            }
        }
        MemberLogic.updateMembersForChat(chat, members);
        SwingUtilities.invokeAndWait(() -> {
            AiChatPanel panel = new AiChatPanel();
            panel.setPersistent(true);
            panel.setActiveChat(chat);
            panel.sendQuestion("Segéd, holnap nyitva vagytok?", true);
        });

        List<Message> messages = waitForAnswer(chat, 2);
        assertEquals(2, messages.size());
        assertEquals("Itt vagyok, miben segíthetek?", messages.get(1).text);
    }

    @Test
    void editorTasksGoThroughTheService() throws Exception {
        String text = "A gumiabroncs kopott. Cserélni kell a télen.";
        String summary = GPTLogic.getInstance().singleQuestion(TaskLogic.createMessage(new SummaryTask(), text).text);
        assertEquals("Összefoglalás (7 szó): A gumiabroncs kopott.", summary);
        String solved = GPTLogic.getInstance().singleQuestion(TaskLogic.createMessage(new SolveTask(), "4 * 12,5").text);
        assertEquals("A megoldás: 4 * 12,5 = 50", solved);
    }

    /** Answers every message box with its first button, as a user would. */
    static void answerDialogs() {
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(200);
                    SwingUtilities.invokeAndWait(() -> {
                        for (Window w : Window.getWindows()) {
                            if (w instanceof JDialog && w.isShowing()) {
                                JOptionPane pane = find(((JDialog) w).getContentPane());
                                if (pane != null) {
                                    pane.setValue(JOptionPane.OK_OPTION);
                                    w.setVisible(false);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    return;
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    static JOptionPane find(Container c) {
        for (Component x : c.getComponents()) {
            if (x instanceof JOptionPane) {
                return (JOptionPane) x;
            }
            if (x instanceof Container) {
                JOptionPane p = find((Container) x);
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }
}
