/*
 * Shows a chat's members as wrapped, removable chips beside a "Members:" label and, when database
 * authentication is enabled, an add-member toolbar button. Members live in a map keyed by userId,
 * and every change goes through putMember or a removal followed by rebuildChips, which recreates
 * each MemberChip, relays out the panel and fires the optional action listener. Chip clicks come
 * back through onChipRemove, which asks for confirmation, updates the map, saves the list through
 * MemberLogic when a chat is set and then calls the onRemove hook. WrapLayout lets the chip strip
 * grow downward, and getPreferredSize asks it for the height that fits the width left between the
 * label and the toolbar.
 */
package net.norvoto.ws.aichat.user;

import icon.onebit.OnebitIcon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import net.norvoto.ws.aichat.AiChatBundle;
import net.norvoto.ws.aichat.logic.MemberLogic;
import net.norvoto.ws.aichat.structure.Chat;
import net.norvoto.ws.aichat.structure.Member;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.system.Io;

/**
 * MembersPanel
 *
 * - Renders members as a simple chips/cards strip (no headers)
 * - Each chip can be removed by clicking the "×" badge
 * - Removal can be observed through {@link #setOnRemove(Consumer)}
 */
public class MembersPanel extends JPanel {

    /**
     * Pixel size handed to every MemberChip for its icon and label sizing; fixed at construction.
     */
    private final int iconSize;

    private final JPanel chipsPanel;

    /**
     * Created only when authentication is enabled, so it stays null otherwise.
     */
    private JButton settingsButton;
    private final JLabel membersLabel;
    private final JToolBar toolBar;

    // Preserve insertion order; also prevents duplicates by userId
    private final Map<Integer, Member> membersByUserId = new LinkedHashMap<>();

    private Consumer<Member> onRemove;

    /**
     * Chat whose member list is saved on add or remove; while it is null, changes stay only in
     * this panel.
     */
    private Chat chat;

    /**
     * Told after every rebuild with command "refresh"; when null, nobody is notified.
     */
    private ActionListener actionListener;

    public MembersPanel() {
        this(22);
    }

    public MembersPanel(int iconSize) {
        super(new BorderLayout(5, 0));
        this.iconSize = iconSize;

        setOpaque(false);

        chipsPanel = new JPanel(new WrapLayout(FlowLayout.LEFT, 2, 2));
        chipsPanel.setOpaque(true);
        chipsPanel.setBorder(null);

        toolBar = new JToolBar();
        toolBar.setBorderPainted(false);
        toolBar.setRollover(false);
        toolBar.setFloatable(false);

        // The add-member button exists only with authentication enabled; without it the toolbar
        // stays empty.
        if (DatabaseConfiguration.isAuthenticationEnabled()) {
            settingsButton = new JButton(AiChatBundle.getString("ADD_MEMBER"), OnebitIcon.get("onebit_31", 32));
            settingsButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // The dialog gets a fresh list of the current members from getMembers and is
                    // configured before initialize is called.
                    ChatParticipantsDialog d = new ChatParticipantsDialog();
                    d.setAddActual(false);
                    d.setInitialMembers(getMembers());
                    d.initialize();
                    SuperDialog sd = new SuperDialog(d);
                    // Only a confirmed dialog changes anything: the choice is saved for the chat
                    // first, then setMembers replaces the whole map, so members that were not
                    // selected leave the strip.
                    if (sd.showDialog()) {
                        List<Member> selectedMembers = d.getSelectedMembers();
                        if (selectedMembers == null) {
                            return; // Shouldn't occur, abort just in case.
                        }
                        if (chat != null) { // On startup this is null
                            MemberLogic.updateMembersForChat(chat, selectedMembers);
                        }
                        setMembers(selectedMembers);
                    }
                }
            });
            toolBar.add(settingsButton);
        }

        JPanel toolbarPanel = new JPanel();
        toolbarPanel.setBorder(null);
        toolbarPanel.setOpaque(false);
        toolbarPanel.setLayout(new BorderLayout(0, 0));
        toolbarPanel.add(toolBar, BorderLayout.NORTH);
        membersLabel = new JLabel(AiChatBundle.getString("MEMBERS") + ":");
        membersLabel.setBorder(BorderFactory.createEmptyBorder(15, 10, 0, 0));
        membersLabel.setVerticalAlignment(SwingConstants.TOP);

        // getPreferredSize relies on this arrangement: the label WEST, the chips CENTER and the
        // toolbar EAST, separated by the 5 px gaps of BorderLayout(5, 0).
        add(membersLabel, BorderLayout.WEST);
        add(chipsPanel, BorderLayout.CENTER);
        add(toolbarPanel, BorderLayout.EAST);
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    // Adjusts only the height so the wrapped chips fit the available width.
    @Override
    public Dimension getPreferredSize() {
        // Width comes from super and only the height is replaced; before the first layout this
        // panel's width is 0, so the parent's width is tried instead.
        Dimension d = super.getPreferredSize();

        int w = getWidth();
        if (w <= 0 && getParent() != null) {
            w = getParent().getWidth();
        }

        // No width yet: skip the wrap/height math.
        if (w <= 0) {
            return d;
        }

        Insets in = getInsets();
        final int hgap = 5;

        int westW = membersLabel.getPreferredSize().width;    // same hgap as BorderLayout(5,0)
        int eastW = toolBar.getPreferredSize().width;         // same hgap as BorderLayout(5,0)

        // Example: width 600, zero insets, a label 80 wide and a toolbar 120 wide leave 600 - 80 -
        // 120 - 10 = 390 px for the chips.
        int availableCenterWidth = w - in.left - in.right - westW - eastW - (hgap * 2);

        // When the centre width is 0 or negative, the height from super is kept.
        if (availableCenterWidth > 0) {
            Dimension chipsPref;
            // Passing an explicit width gives the wrapped height; plain getPreferredSize would
            // wrap at the chip panel's current width instead.
            if (chipsPanel.getLayout() instanceof WrapLayout wl) {
                chipsPref = wl.preferredLayoutSize(chipsPanel, availableCenterWidth);
            } else {
                // fallback: use the container's normal preferred size
                chipsPref = chipsPanel.getPreferredSize();
            }

            // The row is as tall as its tallest part, so a single chip row never crops the label
            // or the toolbar button.
            int h = Math.max(chipsPref.height,
                    Math.max(membersLabel.getPreferredSize().height, toolBar.getPreferredSize().height));

            d.height = in.top + in.bottom + h;
        }
        return d;
    }

    /**
     * Returning the preferred size keeps parent layouts from squeezing the panel below the height
     * its wrapped chips need.
     */
    @Override
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    /** Optional hook to receive removal events. */
    public void setOnRemove(Consumer<Member> onRemove) {
        this.onRemove = onRemove;
    }

    /** Replace all items with the given list (no headers). */
    public void setMembers(Collection<Member> members) {
        // Null just clears the panel; for a repeated userId the last Member wins but keeps the
        // first one's position, as LinkedHashMap keeps insertion order on re-put.
        membersByUserId.clear();
        if (members != null) for (var m : members) putMember(m);
        rebuildChips();
    }

    /** Get Members based on user IDs. */
    public List<Member> getMembers() {
        // Returns a new list in insertion order, so callers can change it without touching the
        // panel.
        return new ArrayList<>(membersByUserId.values());
    }

    /** A "AI only" chat is when there is only the AI member. */
    public boolean aiOnly() {
        // Without authentication this is always true; otherwise key 0 must be present with at most
        // one other entry: {0, 5} gives true, {0, 5, 7} false, {5} false.
        if (!DatabaseConfiguration.isAuthenticationEnabled()) {
            return true;
        } else {
            return (membersByUserId.size() < 3 && membersByUserId.containsKey(0));
        }
    }

    public boolean hasAi() {
        return (membersByUserId.containsKey(0));
    }

    /** A "user only" chat is when there is no AI member. */
    public boolean userOnly() {
        // Also true for an empty panel.
        return (!membersByUserId.containsKey(0));
    }

    /** A "mixed" chat is when user(s) are chatting with one another. */
    public boolean mixed() {
        if (!DatabaseConfiguration.isAuthenticationEnabled()) {
            return false;
        }
        // Example: {0, 5, 7} gives true, while {0, 5} or {5, 7, 9} give false; always false
        // without authentication.
        return (membersByUserId.size() > 2 && membersByUserId.containsKey(0));
    }

    /** Add a single item (ignored if already present by userId). */
    public void addMember(Member m) {
        // Rebuilds only when the userId was new; a duplicate replaces the stored Member without a
        // rebuild, so its chip shows the earlier data until the next rebuild.
        if (putMember(m)) rebuildChips();
    }

    /** Remove an item by userId. */
    public void removeMemberByUserId(Integer userId) {
        if (userId == null) return;
        // Unlike chip removal this asks nothing, does not save to the chat and does not call
        // onRemove; an absent id causes no rebuild.
        var removed = membersByUserId.remove(userId);
        if (removed != null) rebuildChips();
    }

    public void setChat(Chat chat) {
        this.chat = chat;
    }

    private boolean putMember(Member m) {
        // Members with a null userId are skipped and reported as not new.
        if (m == null || m.userId == null) return false;
        boolean isNew = !membersByUserId.containsKey(m.userId);
        membersByUserId.put(m.userId, m);
        return isNew;
    }

    private void rebuildChips() {
        // All chips are discarded and recreated from the map, so hover state resets and chip order
        // follows insertion order.
        chipsPanel.removeAll();

        for (var m : membersByUserId.values()) {
            var chip = new MemberChip(m, iconSize, this::onChipRemove);
            chipsPanel.add(chip);
        }

        chipsPanel.revalidate();
        chipsPanel.repaint();

        // Show/hide label based on whether we have members
        membersLabel.setVisible(!membersByUserId.isEmpty());

        // The outer panel is revalidated too, because its preferred height depends on how many
        // chip rows wrap.
        revalidate();
        repaint();
        if (actionListener!=null) {
            // Id 1001 is ActionEvent.ACTION_PERFORMED; the listener gets this panel as source
            // after every rebuild, including one from setMembers with an unchanged list.
            actionListener.actionPerformed(new ActionEvent(this, 1001, "refresh"));
        }
    }

    private void onChipRemove(Member m) {
        if (m == null || m.userId == null) {
            return;
        }
        // Counted before removal: with members {0, 5, 7} any chip may go, while with {0, 5} even
        // the key-0 chip is refused.
        if (!hasMoreUsers()) {
            Io.showInfoMessage(AiChatBundle.getString("CHAT_MEMBERS"),AiChatBundle.getString("CANNOT_HAVE_ZERO_MEMBERS"));
            return;
        }
        if (!Io.showQuestionDialog(AiChatBundle.getString("CHAT_MEMBERS"),AiChatBundle.getString("REMOVE_MEMBER_QUESTION"))) {
            return;
        }
        // Map first, then chips, then the save, so MemberLogic receives the remaining members and
        // onRemove runs last with the removed one.
        membersByUserId.remove(m.userId);
        rebuildChips();
        if (chat != null) {
            MemberLogic.updateMembersForChat(chat, membersByUserId.values());
        }
        if (onRemove != null) {
            onRemove.accept(m);
        }
    }

    // True when more than one non-AI user (userId > 0) is present.
    private boolean hasMoreUsers() {
        // Stops at the second id above 0; ids of 0 or below are not counted.
        int users = 0;
        for (Integer i : membersByUserId.keySet()) {
            if (i>0) {
                if(++users > 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * One chip: rounded border card with icon + title and a trailing "×" badge.
     * Hovering shows an accent stroke. Clicking the badge removes.
     */
    private static final class MemberChip extends JPanel {

        /**
         * Sets only the width of the × label; hits are tested against that label's actual bounds
         * in isOverRemove.
         */
        private static final int REMOVE_HIT_WIDTH = 36;

        private final Member member;
        private final Runnable onRemove;

        private final CardPanel card = new CardPanel();
        private final JLabel iconLabel = new JLabel();
        private final JLabel nameLabel = new JLabel();
        private final JLabel removeLabel = new JLabel("×");

        /**
         * hover drives the card stroke; overRemove drives the × colour and the hand cursor.
         */
        private boolean hover = false;
        private boolean overRemove = false;

        MemberChip(Member member, int iconSize, Consumer<Member> removeCallback) {
            super(new BorderLayout());
            this.member = member;
            // Binds the member once so the mouse handler can trigger removal without an argument.
            this.onRemove = () -> removeCallback.accept(member);

            setOpaque(true);
            setBorder(new EmptyBorder(2, 4, 2, 4));

            // Card config
            card.setLayout(new BorderLayout(5, 0));
            card.setBorder(new EmptyBorder(2, 4, 2, 4));
            card.setOpaque(false);

            iconLabel.setOpaque(false);
            iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
            iconLabel.setVerticalAlignment(SwingConstants.CENTER);
            iconLabel.setPreferredSize(new Dimension(iconSize + 12, iconSize + 12));

            nameLabel.setOpaque(false);
            nameLabel.setFont(deriveNiceFont(nameLabel.getFont()));

            removeLabel.setOpaque(false);
            removeLabel.setHorizontalAlignment(SwingConstants.CENTER);
            removeLabel.setPreferredSize(new Dimension(REMOVE_HIT_WIDTH, iconSize + 10));
            removeLabel.setFont(removeLabel.getFont().deriveFont(Font.BOLD, 18f));

            card.add(iconLabel, BorderLayout.WEST);
            card.add(nameLabel, BorderLayout.CENTER);
            card.add(removeLabel, BorderLayout.EAST);

            add(card, BorderLayout.CENTER);

            // Visuals are set before the listeners are installed, so the chip starts in its
            // non-hover look.
            applyMemberData(member, iconSize);
            updateVisuals();
            installMouseBehavior();
        }

        private void applyMemberData(Member m, int iconSize) {
            iconLabel.setIcon(null);
            nameLabel.setText("");

            if (m != null) {
                iconLabel.setIcon(m.getObjectIcon(iconSize));
                String name = m.getObjectName();
                nameLabel.setText(name != null ? name : "");
            }
        }

        private void installMouseBehavior() {
            // The listeners sit on the chip panel, and points are converted into the × label's
            // coordinates when tested.
            addMouseListener(new MouseAdapter() {
                @Override
                public void mouseEntered(MouseEvent e) {
                    hover = true;
                    updateVisuals();
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    hover = false;
                    overRemove = false;
                    // Leaving resets both flags and the cursor, since no mouseMoved arrives after
                    // the exit.
                    setCursor(Cursor.getDefaultCursor());
                    updateVisuals();
                }

                @Override
                public void mouseClicked(MouseEvent e) {
                    // AWT delivers mouseClicked only when the mouse did not move between press and
                    // release, so dragging off the × does nothing.
                    if (isOverRemove(e.getPoint())) {
                        onRemove.run();
                    }
                }
            });

            addMouseMotionListener(new MouseMotionAdapter() {
                @Override
                public void mouseMoved(MouseEvent e) {
                    boolean nowOverRemove = isOverRemove(e.getPoint());
                    // Repaints only when the × state flips; the cursor is still set on every move.
                    if (nowOverRemove != overRemove) {
                        overRemove = nowOverRemove;
                        updateVisuals();
                    }
                    setCursor(overRemove ? Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)
                            : Cursor.getDefaultCursor());
                }
            });
        }

        private boolean isOverRemove(Point p) {
            // Example: a point 3 px left of the label's left edge converts to x = -3 and is
            // rejected.
            Point rp = SwingUtilities.convertPoint(this, p, removeLabel);
            return rp.x >= 0 && rp.y >= 0 && rp.x < removeLabel.getWidth() && rp.y < removeLabel.getHeight();
        }

        private void updateVisuals() {
            // Stronger "chip card" surface (still neutral)
            card.fill = Color.WHITE;

            if (hover) {
                card.stroke = safe(UIManager.getColor("nimbusFocus"), new Color(120, 160, 220));
            } else {
                card.stroke = new Color(0, 0, 0, 40);
            }

            // The name colour follows the chip's own foreground; there is no selection state here.
            nameLabel.setForeground(getForeground());

            Color baseRemove = safe(UIManager.getColor("Label.disabledForeground"), new Color(120, 120, 120));
            removeLabel.setForeground(overRemove
                    ? safe(UIManager.getColor("nimbusFocus"), new Color(120, 160, 220))
                    : baseRemove);

            // A single repaint covers both the stroke change and the colour change.
            repaint();
        }

        private static Font deriveNiceFont(Font base) {
            if (base == null) {
                return new Font(Font.DIALOG, Font.PLAIN, 13);
            }
            // Plain style, one point larger than the label's default font; 13 pt Dialog when there
            // is no font.
            return base.deriveFont(Font.PLAIN, base.getSize2D() + 1f);
        }

        private static Color safe(Color c, Color fallback) {
            return (c != null) ? c : fallback;
        }

        /** Simple rounded panel that draws a single card border. */
        private static final class CardPanel extends JPanel {

            private static final int ARC = 16;

            Color fill = Color.WHITE;
            Color stroke = new Color(0, 0, 0, 40);

            CardPanel() {
                setOpaque(false);
            }

            @Override
            protected void paintComponent(Graphics g) {
                // Painting uses a copy of the Graphics, so the antialias hint does not reach the
                // children painted with g.
                Graphics2D g2 = (Graphics2D) g.create();
                try {
                    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

                    int w = getWidth();
                    int h = getHeight();

                    g2.setColor(fill);
                    // Width and height minus 1 keep the 1 px stroke inside the component's bounds.
                    g2.fillRoundRect(0, 0, w - 1, h - 1, ARC, ARC);

                    g2.setColor(stroke);
                    g2.drawRoundRect(0, 0, w - 1, h - 1, ARC, ARC);
                } finally {
                    g2.dispose();
                }
                // Because the card is not opaque, the superclass paints no background over the
                // rounded shape.
                super.paintComponent(g);
            }
        }
    }

    /**
     * FlowLayout that wraps components (cards) into rows up to the available width.
     * Use for horizontal strips that should expand vertically rather than horizontally.
     */
    public static class WrapLayout extends FlowLayout {

        public WrapLayout() {
            super();
        }

        public WrapLayout(int align) {
            super(align);
        }

        public WrapLayout(int align, int hgap, int vgap) {
            super(align, hgap, vgap);
        }

        @Override
        public Dimension preferredLayoutSize(Container target) {
            // -1 means no explicit width, so the container's own width or its parent's is used.
            return layoutSize(target, true, -1);
        }

        /** Preferred size when wrapping at the given width. */
        public Dimension preferredLayoutSize(Container target, int targetWidth) {
            return layoutSize(target, true, targetWidth);
        }

        @Override
        public Dimension minimumLayoutSize(Container target) {
            Dimension minimum = layoutSize(target, false, -1);
            // Minimum width is the unwrapped minimum reduced by hgap + 1, for example 3 with the 2
            // px gap used by MembersPanel.
            minimum.width -= (getHgap() + 1);
            return minimum;
        }

        private Dimension layoutSize(Container target, boolean preferred, int targetWidthOverride) {
            synchronized (target.getTreeLock()) {
                int targetWidth = targetWidthOverride > 0 ? targetWidthOverride : target.getSize().width;

                // If target is not laid out yet and caller doesn't give us a width,
                // fall back to parent width so "wrap width" matches the actual viewport.
                if (targetWidth <= 0 && target.getParent() != null) {
                    targetWidth = target.getParent().getWidth();
                }

                if (targetWidth <= 0) {
                    // With no width found anywhere, every visible component goes on one row.
                    targetWidth = Integer.MAX_VALUE;
                }

                Insets insets = target.getInsets();
                int hgap = getHgap();
                int vgap = getVgap();

                // Gaps on both outer sides are reserved before fitting components into a row.
                int maxWidth = targetWidth - (insets.left + insets.right + hgap * 2);

                Dimension dim = new Dimension(0, 0);
                int rowWidth = 0;
                int rowHeight = 0;

                int nmembers = target.getComponentCount();
                // Example: width 390, zero insets, hgap 2 gives maxWidth 386; chips of 150, 150
                // and 150 give rows of 302 and 150, so the result is 306 wide and, with 40 px rows
                // and vgap 2, 40 + 2 + 40 + 4 = 86 high.
                for (int i = 0; i < nmembers; i++) {
                    Component m = target.getComponent(i);
                    if (!m.isVisible()) continue;

                    Dimension d = preferred ? m.getPreferredSize() : m.getMinimumSize();

                    // The first component of a row is always placed even if wider than maxWidth,
                    // so a too-wide chip gets a row of its own.
                    if (rowWidth == 0) {
                        rowWidth = d.width;
                        rowHeight = d.height;
                    } else if (rowWidth + hgap + d.width <= maxWidth) {
                        rowWidth += hgap + d.width;
                        rowHeight = Math.max(rowHeight, d.height);
                    } else {
                        addRow(dim, rowWidth, rowHeight);
                        rowWidth = d.width;
                        rowHeight = d.height;
                    }
                }

                // Adds the last row; with no visible components this adds an empty row, leaving
                // only insets and gaps.
                addRow(dim, rowWidth, rowHeight);

                dim.width += insets.left + insets.right + hgap * 2;
                dim.height += insets.top + insets.bottom + vgap * 2;

                return dim;
            }
        }

        private void addRow(Dimension dim, int rowWidth, int rowHeight) {
            dim.width = Math.max(dim.width, rowWidth);

            // vgap goes only between rows, since the height is still 0 when the first row is
            // added.
            if (dim.height > 0) {
                dim.height += getVgap();
            }

            dim.height += rowHeight;
        }
    }
}
