/*
 * Swing panel that shows one chat as a scrolling column of message cards and takes typed
 * questions. Depending on authentication and the chat's members, it stores those questions and
 * asks an AI model for a reply. setActiveChat loads members and messages, and initialize starts a
 * 33-second timer whose work, run on the event thread, appends messages newer than the last shown
 * card and refreshes the read-by names. AI requests run on new threads that read a history
 * snapshot taken beforehand and hand their results back through invokeLater. The cards in the
 * messages panel are the shared state: history, selection, read marks and answer updates are found
 * by scanning them.
 */
package net.norvoto.ws.aichat.user;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import net.norvoto.commons.SimpleMarkdownConverter;
import net.norvoto.commons.StringUtils;
import net.norvoto.swings.HyperlinkOpener;
import net.norvoto.swings.ScrollablePanel;
import net.norvoto.ws.aichat.AiChatBundle;
import net.norvoto.ws.aichat.logic.AiChatUtils;
import net.norvoto.ws.aichat.logic.ChatIconUtils;
import net.norvoto.ws.aichat.logic.GPTLogic;
import net.norvoto.ws.aichat.logic.MemberLogic;
import net.norvoto.ws.aichat.logic.MessageLogic;
import net.norvoto.ws.aichat.logic.MessageViewLogic;
import net.norvoto.ws.aichat.logic.RequestTracker;
import net.norvoto.ws.aichat.structure.AiChatPrivilege;
import net.norvoto.ws.aichat.structure.Chat;
import net.norvoto.ws.aichat.structure.Member;
import net.norvoto.ws.aichat.structure.Message;
import net.norvoto.ws.aichat.structure.MessageType;
import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.general.ClipboardTools;
import net.norvoto.ws.swings.SearchTextField;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;

public class AiChatPanel extends DialogPanel implements Initializer
{
    /**
     * Localized texts for labels, dialogs and the welcome line, loaded once for all instances.
     */
    private final static ResourceBundle bundle = AiChatBundle.getResource();

    private boolean initialized = false;
    /**
     * Image centred in the empty message area by MessageScrollPane; updateWelcome swaps it to
     * match the member mix.
     */
    private ImageIcon backgroundImage = ChatIconUtils.getChatIcon(64);
    /**
     * Text drawn under backgroundImage while no card is shown; updateWelcome keeps it in step with
     * the image.
     */
    private String welcomeMessage = bundle.getString("WELCOME_MESSAGE");
    private Chat activeChat;
    /**
     * Animated image that setProgress puts in a card's icon label while an answer is pending;
     * shared by every card of every panel.
     */
    private static ImageIcon WAITING_ICON = new ImageIcon(AiChatPanel.class.getResource("/net/norvoto/ws/aichat/user/waiting.gif"));
    private ChatListener chatListener;
    /**
     * When false, loadMessages does nothing and AI answers and deletions are not written to the
     * database, so the panel only holds what was typed in this session.
     */
    private boolean persistent = false;
    /**
     * When true, the AI-only path deselects every card and selects the new answer card.
     */
    private boolean autoSelectLast = false;
    /**
     * Messages added through addSystemMessage; they are never shown as cards but lead every
     * history built by getMessageList.
     */
    private List<Message> systemMessages = new ArrayList<>();
    /**
     * Set true by the mixed-chat thread while it runs and cleared in its finally block;
     * sendAiQuestionMixed returns at once while it is true.
     */
    private AtomicBoolean aiActive = new AtomicBoolean(false);
    /**
     * Created by initialize and shut down by deinitialize; null while the panel is not
     * initialized.
     */
    private ScheduledExecutorService scheduler;
    /**
     * Maps each user id to the id of the last message that user has read in the active chat;
     * filled by loadReadPositions and read by updateMessageBoxReadBy.
     */
    private Map<Integer, Integer> chatReadPositions = new HashMap<>();


    public AiChatPanel()
    {
        // Must run first, because every following line configures components that initComponents
        // creates.
        initComponents();

        // The viewport and scroll pane are made transparent so that the rounded cards and the
        // welcome image show on the panel's own background.
        messageScroll.getViewport().setOpaque(false);
        messageScroll.setOpaque(false);
        ((ScrollablePanel)messages).setScrollableWidth(ScrollablePanel.ScrollableSizeHint.FIT);
        request.setIcon(TangoIcon.get("apps/help-browser", 32));
        // The placeholder text is shown while the field is empty and focused, and hidden while the
        // field is disabled during an AI answer.
        request.setTextShownWhenNotEditable(false);
        request.setTextShownWhenFocusedAndEmpty(true);
        request.setTextWhenNotFocused(bundle.getString("QUESTION_FIELD_TEXT"));
        request.addKeyListener(new RequestKeyListener());
        // A 20-pixel unit increment makes wheel and arrow scrolling move by a readable step
        // instead of a single pixel.
        messageScroll.getVerticalScrollBar().setUnitIncrement(20);
        messageScroll.setViewportBorder(null);

        setBorder(BorderFactory.createEmptyBorder());

        // When the member selection changes, the welcome image and text are recomputed so that an
        // empty chat describes its new kind.
        memberPanel.setActionListener(e->updateWelcome());

        // Without authentication the members are unknown, so the member row is hidden.
        if (!DatabaseConfiguration.isAuthenticationEnabled())
            memberPanel.setVisible(false);
    }


    /**
     * Enables input and starts the periodic poll; the initialized flag makes repeated calls do
     * nothing until deinitialize runs.
     */
    public void initialize()
    {
        if (!initialized)
        {
            initialized = true;
            request.setEnabled(true);
            send.setEnabled(true);
            request.requestFocusInWindow();

            // A single-thread scheduler with a fixed delay means that polls never overlap: the
            // next poll starts 33 seconds after the previous one has finished, and the first
            // starts 33 seconds after this call.
            scheduler = Executors.newSingleThreadScheduledExecutor();
            scheduler.scheduleWithFixedDelay(this::onPeriodicTask, 33, 33, TimeUnit.SECONDS);
        }
    }


    /**
     * Stops polling; the scheduler reference is cleared so that a later initialize builds a fresh
     * executor instead of reusing a shut-down one.
     */
    public void deinitialize()
    {
        if (initialized)
        {
            initialized = false;

            if (scheduler != null)
            {
                // shutdownNow interrupts a poll in progress and drops pending runs.
                scheduler.shutdownNow();
                scheduler = null;
            }
        }
    }


    public void setMembers(Collection<Member> members)
    {
        memberPanel.setMembers(members);
    }

    /**
     * Runs on the scheduler thread, and also from the mixed-chat thread, but moves all work to the
     * event thread so that the card list is read and changed only there.
     */
    private void onPeriodicTask()
    {
        SwingUtilities.invokeLater(()->
        {
            Message lastMessage = getLastMessage();
            // Uses the last shown card as the boundary, so only messages after it are fetched;
            // with no card the boundary is null.
            List<Message> newMessages = MessageLogic.loadNews(activeChat, lastMessage);
            addMessages(newMessages);

            if (DatabaseConfiguration.isAuthenticationEnabled())
                loadReadPositions();
        });
    }

    /**
     * Scans the cards from the bottom and returns the first MessageBox found, skipping any other
     * component; returns null when the panel is empty.
     */
    public Message getLastMessage()
    {
        Component[] components = messages.getComponents();
        for (int i=components.length-1; i >= 0; i--)
        {
            Component component = components[i];

            if (component instanceof MessageBox messageBox)
                return messageBox.message;
        }

        return null;
    }


    public String getTitle()
    {
        return bundle.getString("CHAT");
    }


    public Icon getLogo()
    {
        return ChatIconUtils.getChatIcon(32);
    }


    /**
     * Sending on key release of Enter reads the field after the key's own effect is done; the
     * question is always sent with an answer requested.
     */
    private class RequestKeyListener extends KeyAdapter
    {
        @Override
        public void keyReleased(KeyEvent e)
        {
            if (e.getKeyCode() == KeyEvent.VK_ENTER)
                sendQuestion(request.getText(), true);
        }
    };



    public void setMemberPanelVisible(boolean visible)
    {
        memberPanel.setVisible(visible);
    }

    /**
     * The order matters: activeChat must be set before the members, the welcome text and the
     * messages are loaded, because each of these steps reads it.
     */
    public void setActiveChat(Chat chat)
    {
        // Input is re-enabled in case a previous chat left it disabled while waiting for an
        // answer.
        request.setEnabled(true);
        send.setEnabled(true);

        activeChat = chat;
        memberPanel.setChat(chat);
        Collection<Member> members = MemberLogic.loadMembersForChat(chat);
        memberPanel.setMembers(members);

        updateWelcome();
        loadMessages();
        request.requestFocusInWindow();
    }


    /**
     * Chooses the empty-chat image and text from the member list: one member or none gives notes,
     * two members including an AI give the robot, and anything else gives the group chat. For
     * example, three members give the chat icon and LETS_START_CHAT.
     */
    private void updateWelcome()
    {
        // Without authentication, we do not know the members of the chat,
        // but we have a fixed ai helper...

        if (!DatabaseConfiguration.isAuthenticationEnabled())
        {
            backgroundImage = ChatIconUtils.getRobotIcon(64);
            welcomeMessage = bundle.getString("WELCOME_MESSAGE");
            return;
        }

        List<Member> members = memberPanel.getMembers();

        if (members.size() <= 1)
        {
            backgroundImage = ChatIconUtils.getNotesIcon(64);
            welcomeMessage = bundle.getString("WRITE_NOTES");
            return;
        }
        else if (members.size() <= 2 && MemberLogic.hasAiMember(members))
        {
            backgroundImage = ChatIconUtils.getRobotIcon(64);
            welcomeMessage = bundle.getString("WELCOME_MESSAGE");
            return;
        }
        else
        {
            backgroundImage = ChatIconUtils.getChatIcon(64);
            welcomeMessage = bundle.getString("LETS_START_CHAT");
        }

        // Only the group-chat branch reaches this repaint; the other branches return before it.
        messages.revalidate();
        messages.repaint();
    }


    public void removeAllMessages()
    {
        messages.removeAll();
    }


    /**
     * Deferred with invokeLater so that the scroll bar maximum already includes the card just
     * added; scrolling to the maximum then shows the newest message.
     */
    public void revalidateMessages()
    {
        SwingUtilities.invokeLater(() ->
        {
            JScrollBar bar = messageScroll.getVerticalScrollBar();
            bar.setValue(bar.getMaximum());

            messages.revalidate();
            messages.repaint();
            messageScroll.revalidate();
            messageScroll.repaint();
        });
    }


    /**
     * Replaces every card with the chat's full stored history; non-persistent panels keep only
     * their session cards.
     */
    public void loadMessages()
    {
        if (!persistent)
            return;

        messages.removeAll();

        List<Message> messageList = MessageLogic.loadAll(activeChat);
        addMessages(messageList);

        if (DatabaseConfiguration.isAuthenticationEnabled())
            loadReadPositions();
    }


    /**
     * Turns loaded messages into cards, updates the read state, and disables input if an AI answer
     * is still being written.
     */
    private void addMessages(List<Message> messageList)
    {
        for (Message message : messageList)
        {
            // An unfinished message older than 3 minutes (180,000 ms) is taken as abandoned and
            // deleted instead of shown. For example, one created 240,000 ms ago is deleted, while
            // one created 60,000 ms ago is shown with the waiting icon.
            if (!message.finished && (System.currentTimeMillis() - message.creationTime.getTime() > 3*60*1000))
                Database.getInstance().getEntityHandler().delete(message);
            else
            {
                MessageBox messageBox = new MessageBox(message);
                addMessageBox(messageBox);
            }
        }

        if (DatabaseConfiguration.isAuthenticationEnabled())
        {
            int userId = Database.getInstance().getUserHandler().getUser().getId();
            // Views are removed for this user and chat each time messages are added, including an
            // empty periodic batch.
            MessageViewLogic.removeAllViews(activeChat, userId);

            if (!messageList.isEmpty())
            {
                // The read position becomes the last entry of the loaded list, even one just
                // deleted as stale; with an empty list it falls back to the last card already
                // shown.
                Message lastMsg = messageList.get(messageList.size() - 1);
                if (lastMsg.id != null)
                    MemberLogic.setReadPosition(activeChat, userId, lastMsg.id);
            }
            else
            {
                Message lastVisible = getLastMessage();
                if (lastVisible != null && lastVisible.id != null)
                    MemberLogic.setReadPosition(activeChat, userId, lastVisible.id);
            }
        }

        if (messageList.isEmpty())
            return;

        Message last = messageList.get(messageList.size() - 1);
        // An unfinished assistant message at the end means that an answer is in progress
        // elsewhere, so in an AI-only chat the user cannot send until a later load shows it
        // finished.
        if (!last.finished && last.type == MessageType.ASSISTANT && memberPanel.aiOnly())
        {
            request.setEnabled(false);
            send.setEnabled(false);
        }
    }


    /**
     * Wraps plain text in a request message for the active chat and sends it through the Message
     * overload.
     */
    public void sendQuestion(String question, boolean answer)
    {
        sendQuestion(AiChatUtils.createRequestMessage(activeChat, question), answer);
    }


    /**
     * Does nothing without an active chat; otherwise it refreshes the read positions and then
     * repaints the read-by names from them.
     */
    private void loadReadPositions()
    {
        if (activeChat == null)
            return;

        chatReadPositions = MemberLogic.getReadPositions(activeChat);
        updateMessageBoxReadBy();
    }


    /**
     * For each stored card, collects the names of other users whose last read id is at least the
     * card's message id. For example, with positions {5:12, 7:9}, current user 3 and message id
     * 10, only user 5's name is shown.
     */
    private void updateMessageBoxReadBy()
    {
        if (!DatabaseConfiguration.isAuthenticationEnabled())
            return;

        int currentUserId = Database.getInstance().getUserHandler().getUser().getId();
        for (Component c : messages.getComponents())
        {
            // Unsaved cards have no id to compare against, so they get no read-by names.
            if (!(c instanceof MessageBox box) || box.message.id == null)
                continue;

            List<String> names = new ArrayList<>();
            for (Map.Entry<Integer, Integer> entry : chatReadPositions.entrySet())
            {
                int uid = entry.getKey();
                int lastReadId = entry.getValue();
                // The current user is left out, so a card never lists its own reader.
                if (uid == currentUserId)
                    continue;

                if (lastReadId >= box.message.id)
                {
                    User u = Database.getInstance().getUserHandler().getUser(uid);
                    if (u != null)
                        names.add(u.getPublicName());
                }
            }

            // Names are sorted so that the painted list keeps a fixed order between polls.
            Collections.sort(names);
            box.setReadByNames(names);
        }
    }


    /**
     * Empty text shows a hint and sends nothing. A system message, or a call with requestAnswer
     * false, is only shown as a card. Any other message is shown, stored, and then routed by
     * authentication and member mix.
     */
    public void sendQuestion(Message message, boolean requestAnswer)
    {
        if (StringUtils.isNullOrEmpty(message.text))
        {
            Io.showInfoMessage(bundle.getString("REQUEST"), bundle.getString("REQUEST_EMPTY"));
            request.requestFocusInWindow();
            return;
        }

        if (message.type == MessageType.SYSTEM || !requestAnswer)
        {
            MessageBox questionBox = new MessageBox(message);
            addMessageBox(questionBox);
            return;
        }

        try
        {
            MessageBox questionBox = new MessageBox(message);
            addMessageBox(questionBox);

            // The question is stored before any AI thread starts, so it is already in the database
            // when the answer or the next poll looks for it.
            MessageLogic.store(message);

            if (DatabaseConfiguration.isAuthenticationEnabled())
                MessageViewLogic.addViews(activeChat, message);

            // The field is cleared only after the message has been stored and shown; on the early
            // return paths above, the typed text stays in the field.
            request.setText("");

            // We don't have authentication, therefore, there always is one user talking with (if present)
            // an AI companion (or a so-called AI chat)...

            if (!DatabaseConfiguration.isAuthenticationEnabled())
            {
                sendAiQuestionAiOnly();
                return;
            }

            // From here on, authentication exists...

            if (memberPanel.userOnly())
            {
                // Do nothing, because it's stored already
                return;
            }

            if (memberPanel.aiOnly())
            {
                sendAiQuestionAiOnly();
                return;
            }

            // In a chat with people and an AI, the AI decides for itself whether to answer.
            if (memberPanel.mixed())
                sendAiQuestionMixed(activeChat);
        }
        catch (Exception e)
        {
            Log.error("Start question thread.", e);
        }
    }

    /**
     * Posts an empty answer card with the waiting icon and disables input. A worker thread then
     * asks the model with the recent history and fills the card through updateAnswer.
     */
    public void sendAiQuestionAiOnly()
    {
        request.setEnabled(false);
        send.setEnabled(false);

        // The placeholder answer is stored before the request is made, so other clients see an
        // unfinished assistant message and addMessages disables their input until the answer is
        // finished.
        Message answerMessage = AiChatUtils.createAiMessage(activeChat);

        if (persistent)
        {
            MessageLogic.store(answerMessage);

            if (DatabaseConfiguration.isAuthenticationEnabled())
                MessageViewLogic.addViews(activeChat, answerMessage);
        }

        MessageBox answerBox = new MessageBox(answerMessage);
        if (autoSelectLast)
        {
            // Every component is cast to MessageBox here, so the messages panel must hold only
            // cards.
            for (Component c : messages.getComponents())
                ((MessageBox)c).setSelected(false);

            answerBox.setSelected(true);
        }

        answerBox.setProgress(true);
        addMessageBox(answerBox);

        // Built after the answer card is added, so getMessageList's rule of skipping the last card
        // leaves the empty answer out of the prompt. This local list shadows the messages panel
        // field for the rest of the method.
        List<Message> messages = getMessageList(20);

        Thread thread = new Thread(()->
        {
            try
            {
                String answer = GPTLogic.getInstance().followingQuestion(messages);

                // Requests are counted only while the application is not activated.
                if (!Configuration.getInstance().isApplicationActivated())
                    RequestTracker.logRequest();

                updateAnswer(answerMessage, answer);

                if (persistent)
                {
                    try
                    {
                        // The final text and the finished flag are set on the shared message
                        // object and then stored again, which marks the stored placeholder as
                        // complete.
                        answerMessage.text = answer;
                        answerMessage.finished = true;

                        // Store the complete answer
                        MessageLogic.store(answerMessage);

                        // Clear and revalidate views
                        MessageViewLogic.removeViews(answerMessage);

                        if (DatabaseConfiguration.isAuthenticationEnabled())
                            MessageViewLogic.addViews(activeChat, answerMessage);
                    }
                    catch (Exception e)
                    {
                        Log.error("Failed to store messages.", e);
                    }
                }
            }
            catch (Exception e)
            {
                Log.error("Answering question.", e);
                // An empty text makes the card show the FAILED_RESPONSE text instead of staying
                // blank.
                answerBox.setText("");
            }
            finally
            {
                // Runs on every path; with null arguments, updateAnswer only re-enables input and
                // returns focus to the field.
                updateAnswer(null, null);
            }
        });

        thread.start();
    }


    /**
     * Asks the model whether it should join a conversation between people. Silence produces
     * nothing; any other reply is stored as an AI message and pulled into view by a poll.
     */
    public void sendAiQuestionMixed(Chat chat)
    {
        if (aiActive.get())
            return;

        List<Message> messages = getMessageList(20);
        // getMessageList leaves out the last card, so it is added back here; here that card is the
        // question just sent, which the model must see.
        Message lastMessage = getLastMessage();
        if (lastMessage != null)
            messages.add(lastMessage);

        Thread thread = new Thread(()->
        {
            try
            {
                aiActive.set(true);

                Message question = new Message();
                question.type = MessageType.USER;
                // The instruction is added as the final user message, after the conversation. A
                // reply of SILENT means that no message is posted.
                question.text = "You are given a chat conversation containing messages from multiple participants (including you). Your task is to decide, based solely on the conversation, whether you should intervene. Intervene in any of these cases: (A) someone explicitly addresses you, e.g., your name/role is mentioned: your name is Segéd or Assistant, or someone can use other names, like GPT or AI or MI to asks you a direct question; (B) you have specific information that would materially improve correctness, prevent a likely misunderstanding, or change a decision; (C) the discussion is missing a key definition/assumption/constraint and you can resolve it; (D) the conversation is ambiguous in a way that could lead to a wrong action, and you can ask one short clarifying question; (E) The conversation is starting to get not uncivilized, aggressive, or the rights of a vulnerable group (human or animal or nature) are violated. When you intervene, be nice, concise and factual, and either provide the missing critical detail, ask a single targeted question, or you are trying to steer the conversation into a civilized direction. Do not write 'intervene' when you intervene.If no intervention is warranted, output exactly one easily parseable word: SILENT.";
                messages.add(question);

                String answer = GPTLogic.getInstance().followingQuestion(messages);

                if (answer == null)
                    return;

                // The reply is trimmed and compared case-insensitively, so answers such as "
                // Silent " also count as silence.
                if (answer.trim().equalsIgnoreCase("silent"))
                    return;

                Message answerMessage = AiChatUtils.createAiMessage(chat, answer);
                // Stored directly instead of being shown as a card; onPeriodicTask then loads it
                // like any other new message, so every client shows it the same way.
                Database.getInstance().getEntityHandler().store(answerMessage);

                if (DatabaseConfiguration.isAuthenticationEnabled())
                    MessageViewLogic.addViews(chat, answerMessage);

                onPeriodicTask();
            }
            catch (Exception e)
            {
                Log.error("Intervane in chat.", e);
            }
            finally
            {
                // Cleared in finally, so an exception or an early return does not block later
                // interventions.
                aiActive.set(false);
            }
        });

        thread.start();
    }


    /**
     * Runs on the event thread. It always re-enables input first, so the null call from a finally
     * block restores the field even after a failure; only a non-empty answer is written into a
     * card.
     */
    private void updateAnswer(Message answerMessage, String answer)
    {
        SwingUtilities.invokeLater(()->
        {
            send.setEnabled(true);
            request.setEnabled(true);
            request.requestFocusInWindow();

            if (StringUtils.isNullOrEmpty(answer) || answerMessage == null)
                return;

            // Unsaved messages are matched by identity, saved ones by id
            MessageBox answerBox = null;
            // An unsaved message has a null id, so matching by id would hit any other unsaved
            // card; identity finds the exact card created for it.
            if (answerMessage.id == null)
            {
                for (Component c : messages.getComponents())
                {
                    if (c instanceof MessageBox box && box.message == answerMessage)
                    {
                        answerBox = box;
                        break;
                    }
                }
            }
            else
            {
                for (Component c : messages.getComponents())
                {
                    if (c instanceof MessageBox box && Objects.equals(box.message.id, answerMessage.id))
                    {
                        answerBox = box;
                        break;
                    }
                }
            }

            if (answerBox == null)
            {
                answerBox = new MessageBox(answerMessage);
            }

            // setText also writes the text back into the card's message, and clearing progress
            // restores the normal icon.
            answerBox.setText(answer);
            answerBox.setProgress(false);
            revalidateMessages();
        });
    }


    /**
     * The result starts with all system messages. It then takes up to count cards before the last
     * one: with 5 cards and count 20 the indexes run from 0 to 3, and with 30 cards they run from
     * 9 to 28, which makes 20 messages.
     */
    public List<Message> getMessageList(int count)
    {
        List<Message> messageList = new ArrayList<>();
        messageList.addAll(systemMessages);

        Component[] components = messages.getComponents();
        // Copies the message boxes before the last one, at most count of them, so the newest box
        // (in the AI-only path, the empty answer box just added) is not sent to the model.
        for (int i=Math.max(0, components.length-1-count); i < components.length-1; i++)
            messageList.add(((MessageBox)components[i]).message);

        return messageList;
    }


    /**
     * One row in the chat: an icon label with the author's name on the left, a rounded card with
     * HTML-rendered text in the centre, and for user and assistant messages a copy and delete
     * toolbar on the right. Selection, time and read-by names are painted over it.
     */
    private class MessageBox extends JPanel
    {
        /**
         * The same message object the caller passed in; setText and appendText change it, and
         * updateAnswer matches unsaved cards by this reference.
         */
        public final Message message;
        private final JLabel iconLabel;
        private final JTextPane content;
        /**
         * The copy and delete buttons exist only for USER and ASSISTANT messages and stay null for
         * other types.
         */
        private JButton copyButton;
        private JButton deleteButton;
        private boolean selected = false;
        private JToolBar tools;

        // Card-ish container with rounded corners
        private final CardPanel card = new CardPanel();

        // Selected badge styling
        private final String selectedLabel = "✓ " + AiChatBundle.getString("SELECTED");
        /**
         * The colours and fonts of the selected badge, the creation time and the read-by text are
         * held per card and used only in the paint methods.
         */
        private final Font selectedLabelFont = new Font("Default", Font.BOLD, 12);
        private final Color selectedFill = new Color(210, 235, 255);
        private final Color selectedStroke = new Color(120, 160, 220);
        private final Color selectedText = new Color(30, 60, 120);

        // Creation time/date styling
        private final Font timeFont = new Font("Default", Font.PLAIN, 11);
        private final Color timeColor = new Color(170, 170, 170);
        // Read by styling
        private final Color readByColor = new Color(170, 170, 170);
        private List<String> readByNames = new ArrayList<>();

        public void setReadByNames(List<String> names)
        {
            // null is turned into an empty list, so paintReadBy can test isEmpty without a null
            // check.
            this.readByNames = (names != null) ? names : Collections.emptyList();
            repaint();
        }

        /**
         * Toggles selection on each click anywhere the listener is attached; the selected state
         * drives the card border and the badge.
         */
        private class SelectionMouseListener extends MouseAdapter
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                selected = !selected;

                updateBackground();
                revalidate();
                repaint();
            }
        }


        /**
         * Shows the copy and delete buttons while the pointer is over the row. Because Swing sends
         * a mouse event only to the deepest component that has a mouse listener, the same listener
         * is added to the children too.
         */
        private class ButtonMouseListener extends MouseAdapter
        {
            @Override
            public void mouseEntered(MouseEvent e)
            {
                // The buttons are not shown while input is disabled during an AI answer. The type
                // check also keeps the null buttons of other message types from being touched.
                if (request.isEnabled() && (message.type == MessageType.USER || message.type == MessageType.ASSISTANT))
                {
                    copyButton.setVisible(true);
                    deleteButton.setVisible(true);
                }
            }

            @Override
            public void mouseExited(MouseEvent e)
            {
                if (message.type == MessageType.USER || message.type == MessageType.ASSISTANT)
                {
                    copyButton.setVisible(false);
                    deleteButton.setVisible(false);
                }
            }
        }


        /**
         * Builds the row layout, chooses the author label, fills the HTML text, and adds the
         * toolbar and the mouse listeners for user and assistant messages.
         */
        public MessageBox(Message message)
        {
            // Panel is a layout shell; the visual card is drawn by `card`
            setOpaque(false);

            this.message = message;
            setBorder(new EmptyBorder(0,0,0,0));

            setLayout(new BorderLayout(10, 10));
            card.setLayout(new BorderLayout());
            card.setBorder(new EmptyBorder(8, 10, 8, 0));
            card.setOpaque(false);

            iconLabel = new JLabel();
            iconLabel.setMinimumSize(new Dimension(36,36));
            iconLabel.setVerticalTextPosition(JLabel.BOTTOM);
            iconLabel.setHorizontalTextPosition(JLabel.CENTER);
            iconLabel.setHorizontalAlignment(JLabel.RIGHT);
            iconLabel.setVerticalAlignment(JLabel.TOP);
            iconLabel.setBorder(BorderFactory.createEmptyBorder(5,10, 5, 5));
            iconLabel.setOpaque(false);

            switch (message.type)
            {
                case USER ->
                {
                    User user = null;

                    // The author comes from the user table only with authentication and a positive
                    // user id; otherwise the message's creator is used, and if that is missing
                    // too, a generic user label is used.
                    if (DatabaseConfiguration.isAuthenticationEnabled() && message.userId != null && message.userId > 0)
                        user = Database.getInstance().getUserHandler().getUser(message.userId);

                    if (user == null)
                        user = message.creator;

                    if (user != null)
                    {
                        iconLabel.setText(user.getPublicName());
                        iconLabel.setIcon(user.getIcon(32));
                    }
                    else
                    {
                        iconLabel.setText(AiChatBundle.getString("USER"));
                        iconLabel.setIcon(ChatIconUtils.getUserIcon(32));
                    }
                }

                case ASSISTANT ->
                {
                    iconLabel.setText(AiChatBundle.getString("ASSISTANT"));
                    iconLabel.setIcon(ChatIconUtils.getRobotIcon(32));
                }

                default ->
                {
                    // No icon for other message types
                }
            }

            content = new JTextPane();
            content.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
            content.setOpaque(false);                   // respect the card surface
            content.setBackground(new Color(0, 0, 0, 0));  // transparent
            content.setEditorKit(JEditorPane.createEditorKitForContentType("text/html"));
            content.setEditable(false);
            // The converted Markdown is given an html prefix so that the pane's HTML kit renders
            // it instead of showing the markup as text.
            content.setText("<html>" + SimpleMarkdownConverter.convertMarkdownToHtml(message.text));
            content.setToolTipText(null);
            content.addHyperlinkListener(new HyperlinkOpener());
            // Hand cursor when hovering over links
            content.addMouseMotionListener(new MouseAdapter()
            {
                private boolean hand = false;
                private int lastPos = Integer.MIN_VALUE;

                @Override
                public void mouseMoved(MouseEvent e)
                {
                    // Maps the pointer to a document offset; a negative offset means that no text
                    // lies under it, so the normal cursor is shown.
                    int pos = content.viewToModel2D(e.getPoint());
                    if (pos < 0)
                    {
                        setHand(false);
                        return;
                    }

                    // Fast path: if the document position did not change, keep current cursor
                    if (pos == lastPos)
                        return;
                    lastPos = pos;

                    Document doc = content.getDocument();
                    if (doc instanceof HTMLDocument hdoc)
                    {
                        Element elem = hdoc.getCharacterElement(pos);
                        if (elem == null)
                        {
                            setHand(false);
                            return;
                        }
                        AttributeSet as = elem.getAttributes();
                        // The HREF attribute is set only on characters inside a link, so its
                        // presence decides whether the hand cursor is shown.
                        Object href = (as != null) ? as.getAttribute(HTML.Attribute.HREF) : null;
                        setHand(href != null);
                    }
                    else
                    {
                        // Not an HTMLDocument; no links
                        setHand(false);
                    }
                }

                @Override
                public void mouseExited(MouseEvent e)
                {
                    // The cached offset is reset, so re-entering at the same character looks up
                    // the cursor again instead of keeping a stale one.
                    lastPos = Integer.MIN_VALUE;
                    setHand(false);
                }

                // Sets the cursor only when the wanted state differs from the current one, which
                // avoids calling setCursor on every mouse move.
                private void setHand(boolean shouldBeHand)
                {
                    if (hand == shouldBeHand)
                        return; // debounce cursor changes
                    hand = shouldBeHand;
                    content.setCursor(shouldBeHand ? Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) : Cursor.getDefaultCursor());
                }
            });

            add(iconLabel, BorderLayout.WEST);

            // Wrap the card to inset it slightly within the row
            JPanel bubbleWrapper = new JPanel(new BorderLayout());
            bubbleWrapper.setOpaque(false);
            // The wrapper inset keeps the card's rounded border from touching the icon label and
            // the toolbar.
            bubbleWrapper.setBorder(new EmptyBorder(6, 6, 6, 0));
            bubbleWrapper.add(card, BorderLayout.CENTER);
            add(bubbleWrapper, BorderLayout.CENTER);

            card.add(content, BorderLayout.CENTER);
            addMouseListener(new ButtonMouseListener());
            addMouseListener(new SelectionMouseListener());

            if (message.type == MessageType.USER || message.type == MessageType.ASSISTANT)
            {
                tools = new JToolBar();
                // A fixed 43x56 size keeps the row layout steady while the buttons are hidden or
                // shown.
                tools.setPreferredSize(new Dimension(43, 56));
                tools.setOpaque(false);
                tools.setBorder(BorderFactory.createEmptyBorder(2,0,2,10));
                tools.setFloatable(false);
                tools.setBorderPainted(false);
                tools.setRollover(false);
                tools.setOrientation(JToolBar.VERTICAL);

                copyButton = new JButton();
                copyButton.setIcon(TangoIcon.get("actions/edit-copy", 22));
                copyButton.setPreferredSize(new Dimension(26, 26));
                copyButton.setToolTipText(bundle.getString("COPY"));
                copyButton.addActionListener(e->ClipboardTools.copyText(message.text));
                tools.add(copyButton);

                deleteButton = new JButton();
                deleteButton.setIcon(OnebitIcon.get("onebit_52", 22));
                deleteButton.setPreferredSize(new Dimension(26, 26));
                deleteButton.setToolTipText(bundle.getString("DELETE"));
                // Deleting needs confirmation and, with authentication, the DELETE_OTHERS_MESSAGES
                // privilege; if the check fails, the click does nothing.
                deleteButton.addActionListener(e->
                {
                    if (DatabaseConfiguration.isAuthenticationEnabled() && !Database.getInstance().getAuthorizationHandler().authorizeDeleteData().authorize(AiChatPrivilege.DELETE_OTHERS_MESSAGES).isAuthorized())
                        return;

                    if (Io.showQuestionDialog(bundle.getString("DELETE"), bundle.getString("MESSAGE_DELETE_QUESTION")))
                    {
                        // A non-persistent panel removes only the card; a persistent one also
                        // deletes the stored message and its views.
                        if (persistent)
                        {
                            MessageLogic.delete(message);
                            MessageViewLogic.removeViews(message);
                        }
                        // Inside the lambda, this is the MessageBox itself, so it is this row that
                        // is removed from the column.
                        removeMessageBox(this);
                        messageScroll.revalidate();
                        messageScroll.repaint();
                    }
                });

                copyButton.setOpaque(false);
                deleteButton.setOpaque(false);

                copyButton.setContentAreaFilled(false);
                deleteButton.setContentAreaFilled(false);

                tools.add(deleteButton);
                add(tools, BorderLayout.EAST);

                // The buttons start hidden and appear only on hover through ButtonMouseListener.
                copyButton.setVisible(false);
                deleteButton.setVisible(false);

                iconLabel.addMouseListener(new ButtonMouseListener());
                iconLabel.addMouseListener(new SelectionMouseListener());
                tools.addMouseListener(new ButtonMouseListener());
                deleteButton.addMouseListener(new ButtonMouseListener());
                copyButton.addMouseListener(new ButtonMouseListener());
                content.addMouseListener(new ButtonMouseListener());
                content.addMouseListener(new SelectionMouseListener());
            }

            // A message that is still unfinished, such as a loaded placeholder answer, shows the
            // waiting icon until updateAnswer clears it.
            if (!message.finished)
                setProgress(true);

            updateBackground();
        }


        /**
         * Only the card border changes with selection: the look-and-feel focus colour, or a fixed
         * blue if it is missing, when selected, and a faint translucent black otherwise. The fill
         * stays white.
         */
        private void updateBackground()
        {
            // Card colors: subtle border always; accent when selected
            card.fill = Color.WHITE;
            card.stroke = selected ? safe(UIManager.getColor("nimbusFocus"), new Color(120, 160, 220))
                    : new Color(0, 0, 0, 40);

            setOpaque(false);
            iconLabel.setOpaque(false);

            if (tools != null)
                tools.setOpaque(false);

            repaint();
        }


        private static Color safe(Color c, Color fallback)
        {
            return (c != null) ? c : fallback;
        }


        /**
         * With progress, the waiting animation replaces the author icon. Without it, an
         * authenticated user message gets the icon of the user returned by getUser() at size 22,
         * and every other case gets the robot icon.
         */
        public void setProgress(boolean progress)
        {
            if (progress)
                iconLabel.setIcon(WAITING_ICON);
            else
            {
                if (message.type == MessageType.USER && DatabaseConfiguration.isAuthenticationEnabled())
                {
                    if (DatabaseConfiguration.isAuthenticationEnabled())
                        iconLabel.setIcon(Database.getInstance().getUserHandler().getUser().getIcon(22));
                    else
                        iconLabel.setIcon(OnebitIcon.get("onebit_54", 22));
                }
                else
                    iconLabel.setIcon(ChatIconUtils.getRobotIcon(32));
            }
        }


        /**
         * The raw text, null included, is kept in the message, while the display falls back to the
         * FAILED_RESPONSE text when the text is null or empty.
         */
        public void setText(String text)
        {
            message.text = text;
            content.setText("<html>" + SimpleMarkdownConverter.convertMarkdownToHtml(StringUtils.isNullOrEmpty(text) ? bundle.getString("FAILED_RESPONSE") : text));
        }


        /**
         * Changes only the message text; the displayed HTML stays the same until setText is
         * called.
         */
        public void appendText(String text)
        {
            message.text += text;
        }


        /**
         * The background is always refreshed; layout and repaint are requested only when the
         * selection actually changes.
         */
        public void setSelected(boolean selected)
        {
            boolean oldSelected = this.selected;
            this.selected = selected;
            updateBackground();

            if (oldSelected != selected)
            {
                revalidate();
                repaint();
            }
        }


        @Override
        public void paint(Graphics g)
        {
            // The children are painted first, so the badge, the time and the read-by names drawn
            // afterwards appear on top of the card contents.
            super.paint(g);

            Graphics2D g2 = (Graphics2D) g;
            // 1) Selected badge placement if needed
            if (selected)
                paintSelectedBadge(g2);

            // 2) Creation time of the message bubble lower right
            paintCreationTime(g2);
            // 3) Read by list in the bubble lower left
            paintReadBy(g2);
        }

        /**
         * Draws a rounded label in the card's top-right corner. For example, a label 60 px wide
         * gets a pill 76 px wide, placed 8 px from the card's right edge and 6 px below its top.
         */
        private void paintSelectedBadge(Graphics2D g2)
        {
            if (!selected)
                return; // do nothing when deselected

            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2.setFont(selectedLabelFont);
            FontMetrics fm = g2.getFontMetrics();
            int padX = 8;
            int padY = 4;
            int w = fm.stringWidth(selectedLabel) + padX * 2;
            int h = fm.getHeight() + padY * 2;

            // Position at top-right inside the card bounds
            Rectangle bubble = SwingUtilities.convertRectangle(card.getParent(), card.getBounds(), this);
            int insetTop = 6;
            int insetRight = 8;
            int x = bubble.x + bubble.width - w - insetRight;
            int y = bubble.y + insetTop;

            // Rounded pill
            int arc = 12;
            g2.setColor(selectedFill);
            g2.fillRoundRect(x, y, w, h, arc, arc);
            g2.setColor(selectedStroke);
            g2.drawRoundRect(x, y, w, h, arc, arc);

            // Text
            int tx = x + padX;
            // drawString takes a baseline, so the ascent is added to put the text's top padY
            // pixels below the pill's top.
            int ty = y + padY + fm.getAscent();
            g2.setColor(selectedText);
            g2.drawString(selectedLabel, tx, ty);
        }

        /**
         * Draws the formatted creation time right-aligned, with its baseline 6 px above the card's
         * bottom; a message without a creation time gets no label.
         */
        private void paintCreationTime(Graphics2D g2)
        {
            if (message.getCreationTime() == null)
                return; // nothing to paint

            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2.setFont(timeFont);
            FontMetrics fm = g2.getFontMetrics();

            String timeText = Format.getDateTimeFormat().format(message.getCreationTime());

            // Bottom-right inside the card bounds
            Rectangle bubble = SwingUtilities.convertRectangle(card.getParent(), card.getBounds(), this);
            int insetRight = 10;
            int insetBottom = 6;
            int textWidth = fm.stringWidth(timeText);
            int x = bubble.x + bubble.width - insetRight - textWidth;
            int y = bubble.y + bubble.height - insetBottom;

            g2.setColor(timeColor);
            g2.drawString(timeText, x, y);
        }

        /**
         * Draws a check mark and the comma-joined reader names left-aligned on the same baseline
         * as the creation time.
         */
        private void paintReadBy(Graphics2D g2)
        {
            if (readByNames.isEmpty())
                return; // nothing to paint

            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2.setFont(timeFont);
            g2.getFontMetrics();
            String readByText = "✓ " + String.join(", ", readByNames);

            // Bottom-left inside the card bounds
            Rectangle bubble = SwingUtilities.convertRectangle(card.getParent(), card.getBounds(), this);
            int insetLeft = 10;
            int insetBottom = 6;
            int x = bubble.x + insetLeft;
            int y = bubble.y + bubble.height - insetBottom;

            g2.setColor(readByColor);
            g2.drawString(readByText, x, y);
        }
    }

    /**
     * A transparent panel that paints its own rounded rectangle, white inside with a thin border;
     * MessageBox changes the fill and stroke fields to show selection.
     */
    private static final class CardPanel extends JPanel
    {
        private static final int ARC = 16;
        Color fill = Color.WHITE;
        Color stroke = new Color(0, 0, 0, 40);

        CardPanel() { setOpaque(false); }

        @Override
        protected void paintComponent(Graphics g)
        {
            Graphics2D g2 = (Graphics2D) g.create();
            try
            {
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                int w = getWidth();
                int h = getHeight();
                g2.setColor(fill);
                // Width and height are reduced by one so that the 1-pixel stroke stays inside the
                // component bounds and is not clipped on the right and bottom edges.
                g2.fillRoundRect(0, 0, w - 1, h - 1, ARC, ARC);
                g2.setColor(stroke);
                g2.drawRoundRect(0, 0, w - 1, h - 1, ARC, ARC);
            }
            finally { g2.dispose(); }
            // Because the panel is not opaque, super.paintComponent does not paint over the
            // rounded shape drawn above it.
            super.paintComponent(g);
        }
    }


    /**
     * Each added card triggers revalidateMessages, which scrolls to the bottom on the event
     * thread.
     */
    private void addMessageBox(MessageBox messageBox)
    {
        messages.add(messageBox);
        revalidateMessages();
    }


    /**
     * Removes the card without laying the panel out again; the delete action revalidates and
     * repaints the scroll pane itself.
     */
    private void removeMessageBox(MessageBox messageBox)
    {
        messages.remove(messageBox);
    }


    /**
     * Draws the welcome image and text over the empty viewport whenever no card is shown.
     */
    private class MessageScrollPane extends JScrollPane
    {
        @Override
        public void paint(Graphics g)
        {
            super.paint(g);

            if (messages.getComponentCount() == 0)
            {
                Graphics2D g2 = (Graphics2D)g;
                Rectangle frame = messageScroll.getViewport().getViewRect();
                Image image = backgroundImage.getImage();

                // The image is centred in the visible part of the view; for example, a 400x300
                // view and a 64 px image give an offset of 168 by 118.
                int imageX = frame.x + (frame.width - image.getWidth(null)) / 2;
                int imageY = frame.y + (frame.height - image.getHeight(null)) / 2;

                g2.drawImage(image, imageX, imageY, null);

                g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                g2.setColor(Color.darkGray);
                g2.setFont(new Font("Default", Font.PLAIN, 18));

                Rectangle2D stringBounds = g2.getFontMetrics().getStringBounds(welcomeMessage, g);

                // The text is centred horizontally, with its baseline one and a half text heights
                // below the bottom of the image.
                g2.drawString(welcomeMessage,
                        (int)(frame.x + (frame.width - stringBounds.getWidth()) / 2.0),
                        (int)(imageY + image.getHeight(null) + stringBounds.getHeight() * 3.0 / 2));
            }
        }
    }


    public int getSelectedMessageCount()
    {
        int n = 0;
        for (Component c : messages.getComponents())
            if (c instanceof MessageBox box && box.selected)
                n++;

        return n;
    }


    /**
     * Returns the messages of the selected cards from top to bottom, in display order.
     */
    public List<Message> getSelectedMessages()
    {
        List<Message> selected = new ArrayList<>();
        for (Component c : messages.getComponents())
            if (c instanceof MessageBox box && box.selected)
                selected.add(box.message);

        return selected;
    }


    /**
     * Joins the selected texts with a blank line (CRLF CRLF) between them; with no selection the
     * result is empty.
     */
    public String getSelectedMessagesString()
    {
        StringBuilder builder = new StringBuilder();
        for (Message m : getSelectedMessages())
        {
            if (builder.length() > 0) builder.append("\r\n\r\n");
            builder.append(m.text);
        }

        return builder.toString();
    }


    public void setChatListener(ChatListener chatListener)
    {
        this.chatListener = chatListener;
    }


    /**
     * Decides whether loadMessages loads from the database and whether AI answers and deletions
     * are stored; it should be set before setActiveChat.
     */
    public void setPersistent(boolean persistent)
    {
        this.persistent = persistent;
    }


    public void setAutoSelectLast(boolean autoSelectLast)
    {
        this.autoSelectLast = autoSelectLast;
    }


    /**
     * Focus requests on the panel are passed on to the question field.
     */
    @Override
    public boolean requestFocusInWindow()
    {
        return request.requestFocusInWindow();
    }


    /**
     * The message only goes into the AI history, through getMessageList; no card is shown for it.
     */
    public void addSystemMessage(String text)
    {
        Message message = new Message();
        message.type = MessageType.SYSTEM;
        message.text = text;
        systemMessages.add(message);
    }


    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents()
    {
        send = new JButton();
        request = new SearchTextField();
        memberPanel = new MembersPanel();
        messageScroll = new AiChatPanel.MessageScrollPane();
        messages = new ScrollablePanel();
        note = new JLabel();

        // The panel is a two-column grid: the message area fills row 1 across both columns, the
        // question field and the send button share row 2, and the note sits in row 3.
        setLayout(new GridBagLayout());

        send.setFont(send.getFont().deriveFont(send.getFont().getSize()+2f));
        send.setIcon(TangoIcon.get("actions/media-playback-start", 32));
        send.setText(bundle.getString("SEND"));
        send.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                sendActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(10, 0, 10, 50);
        add(send, gridBagConstraints);

        request.setFont(request.getFont().deriveFont(request.getFont().getSize()+2f));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // Only the question field and the message area have weight, so they take the extra space
        // while the send button keeps its preferred size.
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(10, 50, 10, 0);
        add(request, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        add(memberPanel, gridBagConstraints);

        messageScroll.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        messageScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        messageScroll.setOpaque(false);

        messages.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        messages.setOpaque(false);
        messages.setLayout(new BoxLayout(messages, BoxLayout.Y_AXIS));
        messageScroll.setViewportView(messages);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        add(messageScroll, gridBagConstraints);

        note.setFont(note.getFont().deriveFont(note.getFont().getSize()-1f));
        note.setForeground(Color.gray);
        note.setHorizontalAlignment(SwingConstants.CENTER);
        note.setText(bundle.getString("WARNING"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(note, gridBagConstraints);
    }// </editor-fold>

    /**
     * The send button does the same as pressing Enter in the field: it sends the current text and
     * asks for an answer.
     */
    private void sendActionPerformed(ActionEvent evt) {
        sendQuestion(request.getText(), true);
    }

    // Variables declaration - do not modify
    private SearchTextField request;
    private JButton send;
    private MembersPanel memberPanel;
    private JLabel note;
    private JScrollPane messageScroll;
    /**
     * The card column inside messageScroll; it is a ScrollablePanel with a vertical BoxLayout,
     * which the constructor's cast relies on.
     */
    private JPanel messages;
    // End of variables declaration
}
