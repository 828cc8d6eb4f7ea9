package net.norvoto.ws.aichat.user;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import net.norvoto.ws.aichat.structure.Member;

/**
 * Variant of MemberListCellRenderer that visually shows a "remove" control ("×") on the right side
 * of each row. The button is purely visual in the renderer; actual click handling is expected
 * to be implemented by the caller (e.g. by listening to JList clicks and checking the click X
 * against {@link #REMOVE_HIT_WIDTH}).
 */
public class MemberListCellRendererWithRemove extends JPanel implements ListCellRenderer<Member> {

    /** Width (in pixels) of the remove hit-zone on the cell's right side. */
    public static final int REMOVE_HIT_WIDTH = 36;

    private final int iconSize;

    private final CardPanel card = new CardPanel();
    private final JLabel iconLabel = new JLabel();
    private final JLabel nameLabel = new JLabel();
    private final JLabel removeLabel = new JLabel("×");

    public MemberListCellRendererWithRemove() {
        this(22);
    }

    public MemberListCellRendererWithRemove(int iconSize) {
        super(new BorderLayout());
        this.iconSize = iconSize;

        // Outer cell padding (keeps rows separated and never tight)
        setOpaque(true);
        setBackground(Color.WHITE);
        setBorder(new EmptyBorder(4, 6, 4, 6));

        // Card layout: icon + name + remove affordance
        card.setLayout(new BorderLayout(10, 0));
        card.setBorder(new EmptyBorder(6, 8, 6, 6));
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
    }

    @Override
    public Component getListCellRendererComponent(JList<? extends Member> list,
                                                  Member value,
                                                  int index,
                                                  boolean isSelected,
                                                  boolean cellHasFocus) {

        // One renderer instance paints every row, so all state is reset here before the row's own
        // values are applied; otherwise a previous row's icon, text or colors would leak into this
        // one.
        setBackground(Color.WHITE);

        // Cleared first so a null value renders as an empty row rather than keeping the last
        // member's icon and name.
        iconLabel.setIcon(null);
        nameLabel.setText("");

        if (value != null) {
            iconLabel.setIcon(value.getObjectIcon(iconSize));
            String name = value.getObjectName();
            nameLabel.setText(name != null ? name : "");
        }

        // Default surface colors
        card.fill = Color.WHITE;

        // Selection takes precedence over focus; a focused row that is also selected gets the
        // selection colors.
        if (isSelected) {
            // The look-and-feel key may be absent outside Nimbus, so the list's own selection
            // color is the fallback.
            card.fill = list.getSelectionBackground();
            card.stroke = safe(UIManager.getColor("nimbusFocus"), list.getSelectionBackground());
            nameLabel.setForeground(list.getSelectionForeground());
            removeLabel.setForeground(list.getSelectionForeground());
        } else if (cellHasFocus) {
            card.stroke = safe(UIManager.getColor("nimbusFocus"), new Color(120, 160, 220));
            nameLabel.setForeground(list.getForeground());
            removeLabel.setForeground(safe(UIManager.getColor("Label.disabledForeground"),
                    new Color(120, 120, 120)));
        } else {
            // A translucent black (alpha 40 of 255) gives a faint outline that works on the white
            // fill.
            card.stroke = new Color(0, 0, 0, 40);
            nameLabel.setForeground(list.getForeground());
            removeLabel.setForeground(safe(UIManager.getColor("Label.disabledForeground"),
                    new Color(120, 120, 120)));
        }

        // The outer panel is returned, not the card, so the outer padding becomes part of the cell
        // bounds.
        return this;
    }

    /**
     * Utility for your JList click handling:
     * returns true if the click x-coordinate (relative to the cell) is within the remove zone.
     */
    public static boolean isPointInRemoveZone(int xInCell, int cellWidth, Insets cellInsets) {
        // A null insets value counts as zero. Example: width 200, right inset 6 gives right edge
        // 194, so clicks at x >= 158 fall in the zone.
        int rightEdge = cellWidth - (cellInsets != null ? cellInsets.right : 0);
        // There is no upper bound check; any x at or past the zone start, including beyond the
        // right edge, counts as inside.
        return xInCell >= (rightEdge - REMOVE_HIT_WIDTH);
    }

    private static Font deriveNiceFont(Font base) {
        if (base == null) {
            return new Font(Font.DIALOG, Font.PLAIN, 13);
        }
        // Keeps the look-and-feel font family and grows it by one point, e.g. 12 to 13.
        return base.deriveFont(Font.PLAIN, base.getSize2D() + 1f);
    }

    private static Color safe(Color c, Color fallback) {
        return (c != null) ? c : fallback;
    }

    /**
     * Round-corner card with a thin stroke (single border, low visual noise).
     */
    private static final class CardPanel extends JPanel {

        private static final int ARC = 16;

        Color fill = Color.WHITE;
        Color stroke = new Color(0, 0, 0, 40);

        CardPanel() {
            setOpaque(false);
        }

        @Override
        protected void paintComponent(Graphics g) {
            // Painting happens on a copy so the antialiasing hint and color changes do not leak
            // into the caller's Graphics.
            Graphics2D g2 = (Graphics2D) g.create();
            try {
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

                int w = getWidth();
                int h = getHeight();

                g2.setColor(fill);
                // Width and height are reduced by one so the stroke's right and bottom edges stay
                // inside the component bounds.
                g2.fillRoundRect(0, 0, w - 1, h - 1, ARC, ARC);

                g2.setColor(stroke);
                g2.drawRoundRect(0, 0, w - 1, h - 1, ARC, ARC);
            } finally {
                g2.dispose();
            }
            // The superclass call comes after the card shape; because the panel is not opaque it
            // does not paint over the card.
            super.paintComponent(g);
        }
    }
}
