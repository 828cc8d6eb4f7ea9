package net.norvoto.ws.aichat.user;

import icon.tango.TangoIcon;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.norvoto.commons.StringUtils;
import net.norvoto.ws.aichat.AiChatBundle;
import net.norvoto.ws.aichat.logic.ChatIconUtils;
import net.norvoto.ws.aichat.logic.ChatLogic;
import net.norvoto.ws.aichat.logic.GPTLogic;
import net.norvoto.ws.aichat.logic.MessageViewLogic;
import net.norvoto.ws.aichat.structure.AiChatPrivilege;
import net.norvoto.ws.aichat.structure.Chat;
import net.norvoto.ws.aichat.structure.Message;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.MainWindow;

public class AiChatModuleComponent extends JPanel implements Initializer {
    //--------------------------------------------------------------------------
    private static final ResourceBundle bundle = AiChatBundle.getResource();
    private boolean initialized = false;
    private Chat activeChat;
    private Timer chatRefreshTimer;
    private volatile boolean suppressSelectionEvents = false;
    private int overChatIndex = -1;
    private Set<Integer> hasUnread = new HashSet<>();

    //--------------------------------------------------------------------------
    public AiChatModuleComponent() {
        initComponents();
        chats.setCellRenderer(new ChatCellRenderer(this));
        chats.addMouseListener(new ChatMouseListener());
        chats.addMouseMotionListener(new ChatMouseMotionListener());
        chats.getSelectionModel().addListSelectionListener(new ChatSelectionListener());
        chatPanel.setPersistent(true);
        
        // A zero minimum size lets the split divider shrink the chat side below the panel's
        // preferred width.
        chatPanel.setMinimumSize(new Dimension(0, 0));
        // The chat panel is capped at 1050 px wide; the fillers on both sides in initComponents
        // share the rest, which centers it in the split's right side.
        chatPanel.setPreferredSize(new Dimension(1050, chatPanel.getPreferredSize().height));
        chatPanel.setMaximumSize(new Dimension(1050, Integer.MAX_VALUE));
        // No any user control when not logged in.
        if (!DatabaseConfiguration.isAuthenticationEnabled()) {
            newChat.setVisible(false);
            newNotes.setVisible(false);
            newAiChat.setText(AiChatBundle.getString("NEW_CHAT"));
        }
    }
    
    
    
    
    //--------------------------------------------------------------------------
    @Override
    public void initialize() {
        // Guarded so repeated initialize calls do not reload the list or start a second timer;
        // deinitialize clears the flag to allow a fresh start.
        if (!initialized) {
            initialized = true;
            loadChats();
            startChatRefreshTimer();
            chatPanel.initialize();
            
            if (DatabaseConfiguration.isAuthenticationEnabled()) {
                MainWindow.getInstance().getMainToolBar().setPulsingdot(AiChatModule.class, false);
            }
        }
    }

    //--------------------------------------------------------------------------
    @Override
    public void deinitialize() {
        if (initialized) {
            stopChatRefreshTimer();
            chatPanel.deinitialize();
            initialized = false;
        }
    }

    /** Starts a 45-second timer to refresh the conversation list. */
    private void startChatRefreshTimer() {
        // Any running timer is stopped first, so a repeated start never leaves two timers
        // refreshing the list.
        stopChatRefreshTimer();
        chatRefreshTimer = new Timer(45_000, e -> {
            // A tick that was already queued when deinitialize ran is ignored here.
            if (!initialized) {
                return;
            }

            reloadChatsPreserveSelection();
        });
        chatRefreshTimer.setRepeats(true);
        chatRefreshTimer.start();
    }

    /** Stops the chat list refresh timer. */
    private void stopChatRefreshTimer() {
        if (chatRefreshTimer != null) {
            chatRefreshTimer.stop();
            chatRefreshTimer = null;
        }
    }
    
    
    //--------------------------------------------------------------------------
    /**
     * Reloads conversation list and keeps the same row (by chat id) selected.
     */
    private void reloadChatsPreserveSelection() {
        // Selection is tracked by chat id rather than index or identity, because the reload builds
        // new Chat objects in a new order.
        final Chat selected = chats.getSelectedValue();
        final Integer selectedId = selected != null ? selected.id : null;
        final boolean hadSelection = selectedId != null;
        
        final List<Chat> chatList = ChatLogic.loadAllChats(true, true);
        final DefaultListModel<Chat> model = new DefaultListModel<>();
        
        for (Chat chat : chatList) {
            model.addElement(chat);
        }
        
        if (hadSelection) {
            // Set only when a row was selected before the reload, so the setSelectedIndex below
            // does not re-run setActiveChat, view marking and title generation for the same chat.
            suppressSelectionEvents = true;
        }
        
        try {
            chats.setModel(model);
            
            int toSelect = -1;
            if (hadSelection) {
                for (int i = 0; i < model.getSize(); i++) {
                    final Chat c = model.getElementAt(i);
                    if ((c != null) && (c.id != null) && c.id.equals(selectedId)) {
                        toSelect = i;
                        break;
                    }
                }
            }
            
            // If the previously selected chat no longer exists, or nothing was selected, the first
            // row is taken instead; an empty list leaves the selection at -1.
            if (toSelect < 0 && model.getSize() > 0) {
                toSelect = 0;
            }
            
            if (toSelect >= 0) {
                chats.setSelectedIndex(toSelect);
                
                // With events suppressed, the panel is switched here by hand, and only when the
                // chosen row is a different chat from the active one.
                if ((activeChat != null) && (activeChat.id != null)) {
                    final Chat nowSelected = model.getElementAt(toSelect);
                    if ((nowSelected != null) && (nowSelected.id != null) && !nowSelected.id.equals(activeChat.id)) {
                        activeChat = nowSelected;
                        chatPanel.setActiveChat(nowSelected);
                    }
                }
            }
        } finally {
            suppressSelectionEvents = false;
        }
        
        // Unread ids are refetched after the model swap, so the cell renderer sees markers that
        // match the new rows.
        updateUnreadMessages();
        chats.repaint();
    }
    
    /**
     * Load all chats.
     */
    private void loadChats() {
        final List<Chat> chatList = ChatLogic.loadAllChats(true, true);
        final DefaultListModel<Chat> model = new DefaultListModel<>();
        
        for (Chat chat : chatList) {
            model.addElement(chat);
        }
        
        // Set model
        chats.setModel(model);
        // Selecting row 0 fires the selection listener, which opens the first chat; with an empty
        // list no row is selected.
        chats.setSelectedIndex(0);
        updateUnreadMessages();
    }
    
    
    
    //--------------------------------------------------------------------------
    private class ChatSelectionListener implements ListSelectionListener {

        /**
         * Runs on the final selection change of a user click, keyboard move or programmatic
         * setSelectedIndex, unless suppressed by a list reload.
         */
        @Override
        public void valueChanged(ListSelectionEvent e) {
            // Fire events on final change.
            if (e.getValueIsAdjusting()) {
                return;
            }
            if (AiChatModuleComponent.this.suppressSelectionEvents) {
                return;
            }
            
            final Chat chat = chats.getSelectedValue();
            if ((chat == null) || (chat.id == null)) {
                return;
            }
            
            // The active chat is set before views are removed and the unread mark is cleared,
            // because both steps read activeChat rather than the local chat.
            setActiveChat(chat);
            
            if (DatabaseConfiguration.isAuthenticationEnabled()) {
                // Mark messages as viewed.
                MessageViewLogic.removeAllViews(activeChat, Database.getInstance().getUserHandler().getUser().getId());
            }
            
            // Remove unread.
            hasUnread.remove(activeChat.id);
        }
    }
    
    /**
     * Check chat has unread messages.
     * @param chat
     */
    public boolean hasUnreadMessages(Chat chat) {
        if ((chat == null) || (chat.id == null)) {
            return false;
        }
        
        return hasUnread.contains(chat.id);
    }
    
    
    
    //--------------------------------------------------------------------------
    private void updateUnreadMessages() {
        if (!DatabaseConfiguration.isAuthenticationEnabled()) {
            return;
        }
        
        // The whole set is replaced, not merged, so ids cleared locally come back if the store
        // still reports them as unread.
        hasUnread = MessageViewLogic.getChatIdsHasUreadMessages(Database.getInstance().getUserHandler().getUser());
    }
    
    
    
    //--------------------------------------------------------------------------
    private void setActiveChat(Chat chat) {
        activeChat = chat;
        chatPanel.setActiveChat(chat);
        updateChatTitle();
    }
    
    
    
    //--------------------------------------------------------------------------
    private class ChatMouseMotionListener extends MouseMotionAdapter {

        @Override
        public void mouseMoved(MouseEvent e) {
            updateMouseOverIndex(e);
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            updateMouseOverIndex(e);
        }
    }
    
    
    
    //--------------------------------------------------------------------------
    private class ChatMouseListener extends MouseAdapter {

        @Override
        public void mouseClicked(MouseEvent e) {
            final int index = chats.locationToIndex(e.getPoint());
            if (index < 0 || index > chats.getModel().getSize() - 1) {
                return;
            }

            final Chat chat = chats.getModel().getElementAt(index);
            Point p = e.getPoint();
            Rectangle bounds = chats.getCellBounds(index, index);
            // locationToIndex returns the nearest row even below the last one, so the bounds check
            // stops clicks in empty list space from acting on the last chat.
            if (bounds.contains(p)) {
                // The rightmost 34 px of a row act as the delete button and the next 34 px
                // (width-68 to width-34) as the edit button; a click exactly on the boundary at
                // width-34 does nothing.
                if (p.x > chats.getWidth() - 34) {
                    deleteChat(chat);
                }
                if (p.x < chats.getWidth() - 34 && p.x > chats.getWidth() - 68) {
                    editChat(chat);
                }
            }
        }

        @Override
        public void mouseExited(MouseEvent e) {
            // Hide corner button
            overChatIndex = -1;
            chats.repaint();
        }

        @Override
        public void mouseEntered(MouseEvent e) {
            updateMouseOverIndex(e);
        }
    }
    
    
    //--------------------------------------------------------------------------
    private void updateMouseOverIndex(MouseEvent e) {
        Point p = new Point(e.getX(), e.getY());
        int index = chats.locationToIndex(p);
        // Repaint happens only when the hovered row changes, which avoids a repaint on every mouse
        // move within one row.
        if (overChatIndex != index) {
            // Repaint for hide/show toggle own button.
            chats.repaint();
        }
        overChatIndex = index;
    }
    
   
    
    //--------------------------------------------------------------------------
    private void editChat(Chat chat) {
        if (chat == null) {
            return;
        }
        
        final Object name = JOptionPane.showInputDialog(MainWindow.getInstance().getFrame(), 
                AiChatBundle.getString("CHAT_NAME"), 
                AiChatBundle.getString("CHAT"), 
                JOptionPane.PLAIN_MESSAGE, 
                ChatIconUtils.getChatIcon(32), 
                null, 
                chat.name
                );
        // Dialog cancelled.
        if (name == null) {
            return;
        }
        // An empty string from the dialog is kept as the name, and updateChatTitle will then treat
        // the chat as unnamed.
        chat.name = name.toString();
        
        ChatLogic.update(chat);
        chats.revalidate();
        chats.repaint();
    }
    
    

    private void deleteChat(Chat chat) {
        if (chat == null) {
            return;
        }
        
        // With authentication on, deletion needs the delete-others-messages privilege; without it
        // the click returns silently with no dialog.
        if (DatabaseConfiguration.isAuthenticationEnabled()
                && !Database.getInstance().getAuthorizationHandler().authorizeDeleteData().authorize(AiChatPrivilege.DELETE_OTHERS_MESSAGES).isAuthorized()) {
            return;
        }
        
        if (Io.showQuestionDialog(
                bundle.getString("DELETE_CHAT"), 
                bundle.getString("DELETE_CHAT_QUESTION")
                )) {
            // Views are removed before the chat itself is deleted, then the row is dropped from
            // the list and the first remaining row is selected.
            MessageViewLogic.removeAllViews(chat);
            ChatLogic.delete(chat);
            ((DefaultListModel<Chat>) chats.getModel()).removeElement(chat);
            if (chats.getModel().getSize() > 0) {
                chats.setSelectedIndex(0);
            } else {
                setActiveChat(null);
            }
        }
    }
    
    
    
    //--------------------------------------------------------------------------
    /**
     * Generates and sets a title for the currently active chat using the underlying AI engine.
     * This update is only performed when the chat has no existing name
     * and at least one message is available to form the context.
     */
    private void updateChatTitle() {
        // Exit if no active chat is set.
        if (activeChat == null) {
            return;
        }
        
        // Do not override an already set chat name.
        if (!StringUtils.isNullOrEmpty(activeChat.name)) {
            return;
        }
        
        // At most 20 messages from the panel form the context for the title request.
        final List<Message> messageList = chatPanel.getMessageList(20);
        
        // Need at least one message to derive a title.
        if (messageList.size() < 1) {
            return;
        }
        
        // The chat is captured so that switching chats while the request runs still renames the
        // chat it was asked for.
        final Chat chat = activeChat;
        
        // Run the title generation in a separate thread to avoid blocking the UI.
        final Thread t = new Thread(() -> {
            try {
                final String answer = GPTLogic.getInstance().followingQuestion(bundle.getString("GIVE_TITLE"), messageList);
                if (StringUtils.isNullOrEmpty(answer)) {
                    return;
                }
                
                // The name is written from the worker thread, not the EDT, then stored before the
                // list is repainted on the EDT.
                chat.name = answer;
                ChatLogic.update(chat);
                
                // Trigger a UI repaint on the Event Dispatch Thread (EDT) for thread safety
                SwingUtilities.invokeLater(() -> {
                    chatScroll.invalidate();
                    chatScroll.repaint();
                });
            } catch (Exception e) {
                Log.error("Give conversation name.", e);
            }
        });
        
        t.start();
    }
    
    
    
    //--------------------------------------------------------------------------
    public int getOverChatIndex() {
        return overChatIndex;
    }
    
    
    
    //--------------------------------------------------------------------------
    /**
     * JButton that draws an additional icon in its top-left corner.
     *
     * The corner icon is retrieved from Tango lib.
     */
    public class IconCornerButton extends JButton {
        // The icon that will be drawn top-left.
        private final javax.swing.Icon cornerIcon = TangoIcon.get("actions/list-add", 22);

        public IconCornerButton() {
            super();
            setOpaque(false);           // Ensure we don't paint our own background
            setContentAreaFilled(true); // Content area painted by the L&F
            setBorderPainted(true);     // Border painted by the L&F
        }
        
        public IconCornerButton(String text) {
            super(text);
            setOpaque(false);           // Ensure we don't paint our own background
            setContentAreaFilled(true); // Content area painted by the L&F
            setBorderPainted(true);     // Border painted by the L&F
        }
        
        public IconCornerButton(Action action) {
            super(action);
            setOpaque(false);           // Ensure we don't paint our own background
            setContentAreaFilled(true); // Content area painted by the L&F
            setBorderPainted(true);     // Border painted by the L&F
        }
        
        @Override
        protected void paintComponent(Graphics g) {
            // Draw the default component (text + background + border) 
            super.paintComponent(g);

            // If no icon provided, do nothing more.
            if (cornerIcon == null) {
                return;
            }

            // Create a graphics copy for independent rendering settings.
            Graphics2D g2 = (Graphics2D) g.create();
            // The copied Graphics gets its own rendering hints and is disposed afterwards, so the
            // hints do not leak to the caller's Graphics.
            try {
                g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

                // Paint at x=2, y=2
                final int x = 2;
                final int y = 2;

                cornerIcon.paintIcon(this, g2, x, y);
            } finally {
                g2.dispose();
            }
        }
    }
        
    
    
    //--------------------------------------------------------------------------
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        split = new JSplitPane();
        left = new JPanel();
        logo = new JLabel();
        chatScroll = new JScrollPane();
        chats = new JList<>();
        newAiChat = new IconCornerButton();
        newNotes = new IconCornerButton();
        newChat = new IconCornerButton();
        wrapper = new JPanel();
        centering = new JPanel();
        filler1 = new Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(32767, 0));
        chatPanel = new AiChatPanel();
        filler2 = new Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(32767, 0));

        setLayout(new java.awt.BorderLayout());

        split.setResizeWeight(0.2);

        left.setMinimumSize(new java.awt.Dimension(250, 64));
        left.setPreferredSize(new java.awt.Dimension(150, 311));
        left.setLayout(new java.awt.GridBagLayout());

        logo.setFont(logo.getFont().deriveFont(logo.getFont().getSize() + 10.0F));
        logo.setHorizontalAlignment(SwingConstants.CENTER);
        logo.setIcon(ChatIconUtils.getChatIcon(48));
        logo.setText(bundle.getString("CHAT"));
        logo.setHorizontalTextPosition(SwingConstants.RIGHT);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        left.add(logo, gridBagConstraints);

        chatScroll.setBorder(null);

        chats.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        chats.setFixedCellHeight(48);
        chats.setOpaque(false);
        chatScroll.setViewportView(chats);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        left.add(chatScroll, gridBagConstraints);

        newAiChat.setIcon(ChatIconUtils.getRobotIcon(32));
        newAiChat.setText(bundle.getString("AI_CHAT"));
        newAiChat.setHorizontalTextPosition(SwingConstants.RIGHT);
        newAiChat.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                newAiChatActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        left.add(newAiChat, gridBagConstraints);

        newNotes.setIcon(ChatIconUtils.getNotesIcon(32));
        newNotes.setText(bundle.getString("NOTES"));
        newNotes.setHorizontalTextPosition(SwingConstants.RIGHT);
        newNotes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                newNotesActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        left.add(newNotes, gridBagConstraints);

        newChat.setIcon(ChatIconUtils.getChatIcon(32));
        newChat.setText(bundle.getString("CHAT"));
        newChat.setHorizontalTextPosition(SwingConstants.RIGHT);
        newChat.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                newChatActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        left.add(newChat, gridBagConstraints);

        split.setLeftComponent(left);

        wrapper.setOpaque(false);
        wrapper.setLayout(new java.awt.BorderLayout());

        centering.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        centering.setOpaque(false);
        centering.setLayout(new BoxLayout(centering, BoxLayout.X_AXIS));
        centering.add(filler1);
        centering.add(chatPanel);
        centering.add(filler2);

        wrapper.add(centering, BorderLayout.CENTER);

        split.setRightComponent(wrapper);

        add(split, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    private void newAiChatActionPerformed(ActionEvent evt) {//GEN-FIRST:event_newAiChatActionPerformed
        addNewChat(ChatLogic.createAiChat());
    }//GEN-LAST:event_newAiChatActionPerformed

    private void newNotesActionPerformed(ActionEvent evt) {//GEN-FIRST:event_newNotesActionPerformed
        addNewChat(ChatLogic.createNotes());
    }//GEN-LAST:event_newNotesActionPerformed

    private void newChatActionPerformed(ActionEvent evt) {//GEN-FIRST:event_newChatActionPerformed
        addNewChat(ChatLogic.createChat());
    }//GEN-LAST:event_newChatActionPerformed


    private void addNewChat(Chat chat) {
        if (chat != null) {
            ((DefaultListModel<Chat>) chats.getModel()).add(0, chat);
            chats.setSelectedIndex(0);
        }
    }
    
    //--------------------------------------------------------------------------
    private Box.Filler filler1;
    private Box.Filler filler2;
    private JPanel centering;
    private AiChatPanel chatPanel;
    private JScrollPane chatScroll;
    private JList<Chat> chats;
    private JPanel left;
    private JLabel logo;
    private JButton newAiChat;
    private JButton newChat;
    private JButton newNotes;
    private JSplitPane split;
    private JPanel wrapper;
}
